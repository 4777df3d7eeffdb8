package app.chat.ui;

import app.model.ItemEntity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

/**
 * Runnable that applies a voice choice; both modes call selectVoice with the stored entry.
 */
public final class VoiceSelectTask implements Runnable {

    public final int mode;

    public final VoiceSelectActivity activity;
    public final ItemEntity skinEntry;

    public VoiceSelectTask(VoiceSelectActivity activity, ItemEntity skinEntry, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.skinEntry = skinEntry;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                VoiceSelectActivity activity = this.activity;
                ItemEntity skinEntry = this.skinEntry;
                int flag = VoiceSelectActivity.DEFAULT_FLAG;
                activity.selectVoice(skinEntry);

            } break;

            default: {
                VoiceSelectActivity activity = this.activity;
                ItemEntity skinEntry = this.skinEntry;
                int flag2 = VoiceSelectActivity.DEFAULT_FLAG;
                activity.selectVoice(skinEntry);

            } break;
        }
    }
    
}
