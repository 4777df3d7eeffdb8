/*
 * Mode 0 reposts this task in mode 1 through runOnUiThread. Any other mode calls
 * notifyDataSetChanged on the voice adapter, and skips the call while the adapter is null.
 */
package app.chat.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.ixralix.chatrobot.activity.VoiceSelectActivity;

/**
 * Refreshes the voice list adapter on the UI thread.
 */
public final class VoiceListRefreshTask implements Runnable {

    public final int mode;
    public final VoiceSelectActivity activity;

    public VoiceListRefreshTask(VoiceSelectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                VoiceSelectActivity activity = this.activity;
                // Lets a mode 0 task run on any thread while the adapter change itself still
                // happens on the UI thread.
                activity.runOnUiThread(new VoiceListRefreshTask(activity, 1));

            } break;

            default: {
                VoiceSelectActivity activity = this.activity;
                RecyclerView.Adapter<?> adapter = activity.voiceAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } break;
        }
    }
}
