/*
 * When run, hands a stored skin entry to confirmSkinPurchase on the skin selection activity. Every
 * type value leads to that same call with the same entry.
 */
package app.chat.ui;

import app.model.ItemEntity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;

public final class SkinApplyTask implements Runnable {

    public final int                        type;
    public final SkinSelectActivity         activity;
    /**
     * The entry passed unchanged to confirmSkinPurchase each time the task runs.
     */
    public final ItemEntity                 skinEntry;

    public SkinApplyTask(SkinSelectActivity activity, ItemEntity skinEntry, int type) {
        this.type       = type;
        this.activity   = activity;
        this.skinEntry  = skinEntry;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                SkinSelectActivity act = this.activity;
                ItemEntity entry = this.skinEntry;
                act.confirmSkinPurchase(entry);

            } break;
            
            default: {
                SkinSelectActivity act = this.activity;
                ItemEntity entry = this.skinEntry;
                act.confirmSkinPurchase(entry);

            } break;
        }
    }
}
