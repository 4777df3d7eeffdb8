/*
 * Handles the leisure centre buttons: mode 0 closes the page, 1 opens Gomoku, 2 opens the sliding
 * puzzle, and any other mode opens Reversi.
 */
package app.chat.ui;

import android.content.Intent;
import android.view.View;

import com.ixralix.chatrobot.activity.GomokuActivity;
import com.ixralix.chatrobot.activity.LeisureCenterActivity;
import com.ixralix.chatrobot.activity.ReversiActivity;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

/** 休闲中心导航按钮点击监听器，mode 0=返回，1=五子棋，2=滑块拼图，3=黑白翻转棋 */
public final class LeisureNavListener implements View.OnClickListener {
    public final LeisureCenterActivity activity;
    public final int mode;

    public LeisureNavListener(LeisureCenterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:   { activity.finish(); break; }
            case 1:   { activity.startActivity(new Intent(activity, GomokuActivity.class)); break; }
            case 2:   { activity.startActivity(new Intent(activity, SlidingPuzzleActivity.class)); break; }
            // Modes 3 and above all open Reversi.
            default:  { activity.startActivity(new Intent(activity, ReversiActivity.class)); }
        }
    }
}
