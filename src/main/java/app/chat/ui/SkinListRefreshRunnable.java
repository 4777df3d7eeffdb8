/*
 * Refreshes the skin list on SkinSelectActivity. Type 0 moves the work to the UI thread by
 * reposting itself as type 1, and type 1 tells the list adapter that all its data changed.
 */
package app.chat.ui;

import com.ixralix.chatrobot.activity.SkinSelectActivity;

public final class SkinListRefreshRunnable implements Runnable {

    public final int type;
    public final SkinSelectActivity activity;

    public SkinListRefreshRunnable(SkinSelectActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SkinSelectActivity skinSelectActivity = this.activity;
        switch (this.type) {
            case 0:
                // Hand the list refresh over to the UI thread.
                skinSelectActivity.runOnUiThread(new SkinListRefreshRunnable(skinSelectActivity, 1));
                return;
            default:
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = skinSelectActivity.adapter;
                // Nothing happens while the adapter is still null. notifyDataSetChanged rebinds
                // every visible row.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
        }
    }
}
