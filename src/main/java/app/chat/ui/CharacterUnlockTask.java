/*
 * Runs later as a callback and hands its stored item to the character page's selectItem. Every
 * mode has the same effect. ItemPurchaseListener creates it with mode 1 as the reward action for
 * an ad prompt.
 */
package app.chat.ui;

import com.ixralix.chatrobot.activity.CharacterSelectActivity;

import app.model.ItemEntity;

/** 角色选择页延迟处理物品的任务，各模式均交给角色选择页处理该物品 */
public final class CharacterUnlockTask implements Runnable {
    public final CharacterSelectActivity activity;
    public final ItemEntity item;
    public final int mode;

    public CharacterUnlockTask(CharacterSelectActivity activity, ItemEntity item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // 根据模式执行依赖对象的不同操作
        ItemEntity item = this.item;
        CharacterSelectActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.selectItem(item);
                break;
            default:
                activity.selectItem(item);
                break;
        }
    }}
