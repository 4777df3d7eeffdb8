/*
 * When run, passes a stored voice entry to selectVoice on the voice selection activity. Both
 * branches, mode 0 and any other mode, make that same call with the same entry.
 */
package app.chat.ui;

import app.model.ItemEntity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

public final class VoiceSelectTask implements Runnable {

    public final int mode;

    public final VoiceSelectActivity activity;
    /**
     * The entry handed unchanged to selectVoice each time the task runs.
     */
    public final ItemEntity voiceEntry;

    public VoiceSelectTask(VoiceSelectActivity activity, ItemEntity voiceEntry, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.voiceEntry = voiceEntry;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                VoiceSelectActivity activity = this.activity;
                ItemEntity voiceEntry = this.voiceEntry;
                activity.selectVoice(voiceEntry);

            } break;

            default: {
                VoiceSelectActivity activity = this.activity;
                ItemEntity voiceEntry = this.voiceEntry;
                activity.selectVoice(voiceEntry);

            } break;
        }
    }
    
}
