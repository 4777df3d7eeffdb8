/*
 * Refreshes the character list adapter. Mode 0 can run on any thread and reposts a mode 1 copy of
 * itself through runOnUiThread. Any other mode performs the refresh.
 */
package app.chat.ui;

import com.ixralix.chatrobot.activity.CharacterSelectActivity;

/** 角色选择页刷新任务，mode 0=切换到 UI 线程后刷新，1=刷新列表 */
public final class CharacterRefreshTask implements Runnable {
    public final CharacterSelectActivity activity;
    public final int mode;

    public CharacterRefreshTask(CharacterSelectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 根据模式执行依赖对象的不同操作
        var activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.runOnUiThread(new CharacterRefreshTask(activity, 1));
                break;
            default:
                // The null check skips the refresh if the list has no adapter yet.
                if (activity.adapter != null) activity.adapter.notifyDataSetChanged();
                break;
        }
    }}
