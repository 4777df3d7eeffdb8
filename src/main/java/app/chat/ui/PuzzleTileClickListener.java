/*
 * Handles a tap on one cell of the sliding puzzle board. A tap counts only while the result panel
 * is hidden and when the cell borders the blank, as reported by getNeighbors. It then swaps the
 * cell's entry in tilePositions with the blank's, moves blankPosition, counts the move and
 * refreshes the board. The first counted move starts the timer. When every index again holds its
 * own value, the game ends: best moves and best time for this grid size are saved to preferences,
 * and the result panel is shown.
 */
package app.chat.ui;

import android.text.TextUtils;
import android.view.View;

import app.chatrobot.ui.TextRefreshRunnable;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PuzzleTileClickListener implements View.OnClickListener { // Handles puzzle tile click events.

    public final SlidingPuzzleActivity activity;
    /**
     * Board cell index in row-major order, the same numbering that tilePositions and blankPosition
     * use.
     */
    public final int tileIndex;

    public PuzzleTileClickListener(SlidingPuzzleActivity activity, int tileIndex) {
        this.activity = activity;
        this.tileIndex = tileIndex;
    }

    @Override
    public void onClick(View v) {
        if (activity.resultPanel.getVisibility() == View.VISIBLE)
            return;

        // Taps on cells that do not border the blank are ignored and are not counted as moves.
        ArrayList<Integer> neighbors = activity.getNeighbors(activity.blankPosition);
        if (!neighbors.contains(tileIndex))
            return;

        // First move starts the timer.
        if (activity.startTime == 0) {
            // startTime 0 means the timer has not started; PuzzleClickListener sets it to 0
            // whenever a board is built or reshuffled.
            activity.startTime = System.currentTimeMillis();
            activity.shuffleTask = new TextRefreshRunnable(activity, 12);
            activity.handler.post(activity.shuffleTask);
        }

        // Swap the clicked tile with the blank tile.
        int blankPos = activity.blankPosition;
        int clickedPos = tileIndex;

        int temp = activity.tilePositions[blankPos];
        activity.tilePositions[blankPos] = activity.tilePositions[clickedPos];
        activity.tilePositions[clickedPos] = temp;

        // The blank now sits where the tapped tile was, so the next neighbour check starts from
        // the new position.
        activity.blankPosition = clickedPos;
        activity.moveCount++;
        activity.updateMoveCount();
        activity.updateTiles();

        // Check whether every tile is back in its target position.
        boolean solved = true;
        for (int i = 0; i < activity.tileCount; i++) {
            if (activity.tilePositions[i] != i) {
                solved = false;
                break;
            }
        }

        if (!solved) {
            return;
        }

        // Solved: calculate elapsed time.
        activity.cancelShuffle();
        long elapsedMs = System.currentTimeMillis() - activity.startTime;
        // Elapsed time is truncated to whole seconds. Example: 125400 ms gives 125 seconds, shown
        // as 02:05.
        int seconds = (int) (elapsedMs / 1000);
        String timeStr = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);

        // Load previous records to see whether either moves or time improved.
        String keyBestMoves = "puzzle_best_moves_" + activity.gridSize;
        String keyBestTime = "puzzle_best_time_" + activity.gridSize;
        // A stored 0 means there is no record yet for this grid size, so the first solve at a size
        // sets both records.
        int bestMoves = activity.prefs.getInt(keyBestMoves, 0);
        int bestTime = activity.prefs.getInt(keyBestTime, 0);

        // Only a strictly lower value beats a record. Tying a record changes nothing and adds no
        // record line.
        boolean movesBetter = bestMoves == 0 || activity.moveCount < bestMoves;
        boolean timeBetter = bestTime == 0 || seconds < bestTime;

        if (movesBetter)
            activity.prefs.edit().putInt(keyBestMoves, activity.moveCount).apply();
        if (timeBetter)
            activity.prefs.edit().putInt(keyBestTime, seconds).apply();

        // Show the latest result and any record messages.
        activity.timeText.setText(activity.getString(R.string.puzzle_moves, activity.moveCount) + "\n" +
                activity.getString(R.string.puzzle_time, timeStr));

        List<String> recordLines = new ArrayList<>();
        if (movesBetter)
            recordLines.add(activity.getString(R.string.puzzle_best_record_moves));
        if (timeBetter)
            recordLines.add(activity.getString(R.string.puzzle_best_record_time));

        // With no new record the record text is hidden, so a message from an earlier game does not
        // stay on screen.
        if (recordLines.isEmpty()) {
            activity.bestTimeText.setVisibility(View.GONE);
        } else {
            activity.bestTimeText.setVisibility(View.VISIBLE);
            activity.bestTimeText.setText(TextUtils.join("\n", recordLines));
        }

        if (activity.gamePanel != null) {
            activity.gamePanel.setVisibility(View.GONE);
        }
        activity.resultPanel.setVisibility(View.VISIBLE);
    }
}
