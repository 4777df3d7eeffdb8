/*
 * Handles RadioGroup selection changes on several pages, with target cast by mode. Mode 0 is the
 * Gomoku opponent, 1 the Reversi side, 2 a Runnable to run, and any other mode the sliding puzzle
 * grid size. The game modes restart the game and redraw after changing the setting.
 */
package app.chat.ui;

import android.widget.RadioGroup;

import callbacks.ScreenTask;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.GomokuActivity;
import com.ixralix.chatrobot.activity.ReversiActivity;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

/**
 * 通用的RadioGroup选中状态监听器，mode 0-3 分别对应不同场景
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final Object target;
    public final int mode;

    public RadioCheckListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                GomokuActivity activity = (GomokuActivity) target;
                // Changing the mode restarts the game, because a game in progress cannot switch
                // opponent type midway.
                // mode2p is two players; the other button plays against the computer.
                activity.game.vsComputer = (checkedId != R.id.mode2p);
                activity.game.reset();
                activity.boardView.invalidate();
                activity.updateStatusText();
                break;
            case 1:
                ReversiActivity reversiActivity = (ReversiActivity) target;
                // Any checked id other than reversi_mode_human_black makes the human white.
                reversiActivity.game.humanIsBlack = (checkedId == R.id.reversi_mode_human_black);
                reversiActivity.game.reset();
                reversiActivity.boardView.invalidate();
                reversiActivity.updateStatusText();
                // When the human is white, ScreenTask mode 5 runs on the board view 500 ms after
                // the reset and redraw.
                if (!reversiActivity.game.humanIsBlack) reversiActivity.boardView.postDelayed(new ScreenTask(reversiActivity, 5), 500L);
                break;
            case 2:
                ((Runnable) target).run();
                break;
            default:
                // Only gridSize is set here. An id other than the three size buttons leaves it
                // unchanged, and no new puzzle is started.
                final SlidingPuzzleActivity puzzleActivity = (SlidingPuzzleActivity) target;
                if (checkedId == R.id.size3) {
                    puzzleActivity.gridSize = 3;
                } else if (checkedId == R.id.size4) {
                    puzzleActivity.gridSize = 4;
                } else if (checkedId == R.id.size5) {
                    puzzleActivity.gridSize = 5;
                }
                break;
        }
    }
}
