/*
 * Handles the two buttons of ReversiActivity. Type 0 closes the activity; any other type starts a
 * new game and redraws the board and the status.
 */
package app.chat.ui;

import android.view.View;

import callbacks.ScreenTask;
import com.ixralix.chatrobot.activity.ReversiActivity;

public final class ReversiClickListener implements View.OnClickListener {

    public final int type;
    public final ReversiActivity activity;

    public ReversiClickListener(ReversiActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ReversiActivity reversiActivity = this.activity;
        switch (this.type) {
            case 0:
                reversiActivity.finish();
                return;
            default:
                // The reset comes before invalidate and updateStatusText so that both draw the
                // fresh position.
                reversiActivity.game.reset();
                reversiActivity.boardView.invalidate();
                reversiActivity.updateStatusText();
                // Only when the human is not black is a ScreenTask with code 5 queued on the board
                // view, 500 ms later rather than at once.
                if (!reversiActivity.game.humanIsBlack) reversiActivity.boardView.postDelayed(new ScreenTask(reversiActivity, 5), 500L);
                return;
        }
    }
}
