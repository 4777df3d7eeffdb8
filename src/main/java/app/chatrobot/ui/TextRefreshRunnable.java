/*
 * Runs one of several UI refresh actions on a target object, chosen by the type code given at
 * construction; target must be of the class that code casts to. Type 0 refreshes a rainbow text
 * gradient, type 12 ticks a puzzle timer, and 13 and every other code clear a chat adapter's
 * selection.
 */
package app.chatrobot.ui;

import callbacks.ChatCallback;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.utils.RainbowTextView;

import java.util.Locale;

public final class TextRefreshRunnable implements Runnable {

    public final int type;
    public final Object target;

    public TextRefreshRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((RainbowTextView) this.target).updateGradient();
                return;
            case 12:
                SlidingPuzzleActivity slidingPuzzleActivity = (SlidingPuzzleActivity) this.target;
                // The timer re-posts itself every 500 ms while startTime is non-zero, so setting
                // it to 0 stops the loop at the next tick. For example, 125 elapsed seconds shows
                // 02:05.
                if (slidingPuzzleActivity.startTime != 0) {
                    long elapsedSeconds = (System.currentTimeMillis() - slidingPuzzleActivity.startTime) / 1000;
                    int minutes = (int) (elapsedSeconds / 60);
                    int seconds = (int) (elapsedSeconds % 60);
                    slidingPuzzleActivity.timeText.setText(slidingPuzzleActivity.getString(R.string.puzzle_time, String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds))));
                    slidingPuzzleActivity.handler.postDelayed(this, 500L);
                }
                return;
            case 13:
                ((TextChatActivity) ((ChatCallback) this.target).activity).chatAdapter.selectedPosition = -1;
                return;
            default:
                ((TextChatActivity) this.target).chatAdapter.selectedPosition = -1;
                return;
        }
    }
}
