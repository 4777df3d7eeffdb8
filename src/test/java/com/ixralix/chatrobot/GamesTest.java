/*
 * Covers the leisure centre screen and two board games. GomokuGame and ReversiGame rules are
 * checked on bare game objects, while the activities are driven by MotionEvents sent straight to
 * their board views at coordinates computed from cellSize and the board offsets. Computer replies
 * are posted with a delay, so tests advance the paused main looper clock with idle to let them
 * land. They also check that taps during that delay, or a new game, leave the board unchanged.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import app.game.GomokuGame;
import app.game.ReversiGame;

import callbacks.ScreenTask;
import com.ixralix.chatrobot.activity.GomokuActivity;
import com.ixralix.chatrobot.activity.LeisureCenterActivity;
import com.ixralix.chatrobot.activity.ReversiActivity;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static void idle(long ms) {
        // Moves the looper clock forward by ms milliseconds and runs every task due by then, which
        // is how delayed computer moves get played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int stones(GomokuGame game) {
        int n = 0;
        // Counts occupied squares; any non-zero value is a stone of either colour.
        for (int[] row : game.board) for (int v : row) if (v != 0) n++;
        return n;
    }

    /** Taps the centre of board square (x, y). */
    private static void tapGomoku(GomokuActivity a, int x, int y) {
        // A lone ACTION_DOWN is enough for the board view to take the tap.
        float c = a.boardView.cellSize;
        a.boardView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * c, (y + 0.5f) * c, 0));
    }

    private static void tapReversi(ReversiActivity a, int x, int y) {
        // The Reversi board is drawn inset by offsetX and offsetY, so those are added to the cell
        // centre.
        float c = a.boardView.cellSize;
        a.boardView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                a.boardView.offsetX + (x + 0.5f) * c, a.boardView.offsetY + (y + 0.5f) * c, 0));
    }

    @Test
    public void leisureCentreCardsOpenTheThreeGames() {
        LeisureCenterActivity a = Robolectric.buildActivity(LeisureCenterActivity.class).setup().get();
        // Cards and expected activities are paired by index; getNextStartedActivity takes each
        // started intent in order.
        int[] cards = {R.id.chess_card, R.id.checkers_card, R.id.reversi_card};
        Class<?>[] games = {GomokuActivity.class, SlidingPuzzleActivity.class, ReversiActivity.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(cards[i]).performClick();
            assertEquals(games[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gomokuFiveInARowWinsOnEachAxisAndTakenSquaresAreRefused() {
        // Right, down and both diagonals; with {1, -1} the second index falls from 5 to 1.
        int[][] dirs = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for (int[] d : dirs) {
            GomokuGame g = new GomokuGame();
            // Black plays five stones but White gets only four answers, because the fifth black
            // stone ends the game.
            for (int i = 0; i < 5; i++) {
                assertFalse(g.gameOver);
                // Starting at (5, 5), the line stays inside the board, and the white stones at
                // first index 14 never cross it.
                assertTrue(g.placeStone(5 + d[0] * i, 5 + d[1] * i));
                // White answers far from the line.
                if (i < 4) assertTrue(g.placeStone(14, i));
            }
            assertTrue(g.gameOver);
            assertEquals(1, g.winner);
            // A finished game takes no more stones.
            assertFalse(g.placeStone(0, 0));
        }
        GomokuGame g = new GomokuGame();
        assertTrue(g.placeStone(7, 7));
        // A taken square is refused without using up the turn: it stays White's, with one recorded
        // move.
        assertFalse(g.placeStone(7, 7));
        assertEquals(2, g.currentPlayer);
        assertEquals(1, g.moves.size());
    }

    @Test
    public void gomokuComputerAnswersAndUndoRemovesBothStones() {
        GomokuActivity a = Robolectric.buildActivity(GomokuActivity.class).setup().get();
        // A new activity plays against the computer by default.
        assertTrue(a.game.vsComputer);
        tapGomoku(a, 7, 7);
        assertEquals(1, a.game.board[7][7]);
        // A tap during the computer's delay is ignored.
        tapGomoku(a, 3, 3);
        assertEquals(0, a.game.board[3][3]);
        // 600 ms is past the computer's delay: its stone lands and the turn returns to Black.
        idle(600);
        assertEquals(2, stones(a.game));
        assertEquals(1, a.game.currentPlayer);

        a.findViewById(R.id.gomoku_undo_btn).performClick();
        // Against the computer, one undo takes back both the computer's stone and the player's.
        assertEquals(0, stones(a.game));
        assertEquals(1, a.game.currentPlayer);

        // A reply still pending when a new game starts does not land.
        tapGomoku(a, 7, 7);
        a.findViewById(R.id.gomoku_new_game_btn).performClick();
        idle(600);
        assertEquals(0, stones(a.game));
    }

    @Test
    public void gomokuComputerBlocksAnOpenFour() {
        GomokuActivity a = Robolectric.buildActivity(GomokuActivity.class).setup().get();
        // Black holds row 7, columns 3 to 6, open at both ends; White's three stones in row 0 are
        // spaced apart, so White has no four of its own to finish.
        for (int c = 3; c <= 6; c++) a.game.board[7][c] = 1;
        a.game.board[0][0] = 2;
        a.game.board[0][2] = 2;
        a.game.board[0][4] = 2;
        a.game.currentPlayer = 2;
        // Running the task directly plays White's reply without waiting on the looper; either end
        // of the four counts as a block.
        new ScreenTask(a, 4).run();
        assertTrue(a.game.board[7][2] == 2 || a.game.board[7][7] == 2);
        assertEquals(1, a.game.currentPlayer);
    }

    @Test
    public void gomokuTwoPlayersHasNoComputerMove() {
        GomokuActivity a = Robolectric.buildActivity(GomokuActivity.class).setup().get();
        // The mode2p button switches this screen to two players.
        a.findViewById(R.id.mode2p).performClick();
        assertFalse(a.game.vsComputer);
        tapGomoku(a, 7, 7);
        // With no computer, a full second passes without a reply stone.
        idle(1000);
        assertEquals(1, stones(a.game));
        tapGomoku(a, 8, 8);
        assertEquals(2, a.game.board[8][8]);
        // Undo with two players takes back one stone and gives the turn back.
        a.findViewById(R.id.gomoku_undo_btn).performClick();
        assertEquals(1, stones(a.game));
        assertEquals(2, a.game.currentPlayer);
    }

    private static ReversiGame emptyReversi() {
        ReversiGame g = new ReversiGame();
        // A fresh empty board replaces the opening position, so each case sets only the discs it
        // needs; the turn still starts with Black.
        g.board = new int[8][8];
        return g;
    }

    @Test
    public void reversiOpeningMovesFlipsPassAndGameOver() {
        ReversiGame g = new ReversiGame();
        ArrayList<int[]> moves = g.findLegalMoves(1);
        // The four opening moves come back ordered by first index, then by second.
        assertEquals(4, moves.size());
        assertArrayEquals(new int[]{2, 4}, moves.get(0));
        assertArrayEquals(new int[]{3, 5}, moves.get(1));
        assertArrayEquals(new int[]{4, 2}, moves.get(2));
        assertArrayEquals(new int[]{5, 3}, moves.get(3));
        // A square that flips nothing is refused.
        assertFalse(g.placeDisc(0, 0));

        // Flips along three directions at once.
        g = emptyReversi();
        g.board[2][3] = 2; g.board[2][4] = 1;
        g.board[3][2] = 2; g.board[4][2] = 1;
        g.board[3][3] = 2; g.board[4][4] = 1;
        // Black at (2, 2) closes three lines, ending at (2, 4), (4, 2) and (4, 4), and flips the
        // one white disc on each.
        assertTrue(g.placeDisc(2, 2));
        assertEquals(1, g.board[2][3]);
        assertEquals(1, g.board[3][2]);
        assertEquals(1, g.board[3][3]);

        // White has no move afterwards: the turn comes back to black.
        g = emptyReversi();
        g.board[0][0] = 1; g.board[0][1] = 2;
        g.board[5][0] = 1; g.board[5][1] = 2;
        // After Black takes (0, 2), White's only disc at (5, 1) sits behind (5, 0) against the
        // edge and can flank nothing, so White's turn is skipped; Black can still play (5, 2), so
        // the game goes on.
        assertTrue(g.placeDisc(0, 2));
        assertEquals(1, g.currentPlayer);
        assertFalse(g.gameOver);

        // Neither side can move: over, winner by count, or a draw.
        g = emptyReversi();
        g.board[0][0] = 1; g.board[0][7] = 1; g.board[7][7] = 2;
        // With no legal move for either side, pass ends the game and the count decides it: 2 black
        // discs to 1 white makes Black the winner.
        assertTrue(g.pass());
        assertTrue(g.gameOver);
        assertEquals(1, g.winner);
        g = emptyReversi();
        g.board[0][0] = 1; g.board[7][7] = 2;
        assertTrue(g.pass());
        // One disc each is a draw, reported as winner 0.
        assertEquals(0, g.winner);
    }

    @Test
    public void reversiDrawIsShownWithTheCount() {
        ReversiActivity a = Robolectric.buildActivity(ReversiActivity.class).setup().get();
        a.game.board = new int[8][8];
        a.game.board[0][0] = 1;
        a.game.board[7][7] = 2;
        a.game.pass();
        a.showGameResult();
        // The draw text is followed by the black : white count.
        assertEquals(a.getString(R.string.reversi_result_draw) + " (1 : 1)", a.statusText.getText().toString());
        a.findViewById(R.id.reversi_new_game_btn).performClick();
        assertFalse(a.game.gameOver);
        // A new game restores the two-disc opening.
        assertEquals(2, a.game.countBlack());
    }

    @Test
    public void reversiComputerPlaysTheOtherSide() {
        ReversiActivity a = Robolectric.buildActivity(ReversiActivity.class).setup().get();
        assertTrue(a.game.humanIsBlack);
        tapReversi(a, 2, 4);
        // Black's move at (2, 4) adds one disc and flips one, taking Black from 2 to 4.
        assertEquals(4, a.game.countBlack());
        idle(600);
        assertEquals(1, a.game.currentPlayer);
        // The computer's white reply brings the total from 5 to 6 and hands the turn back.
        assertEquals(6, a.game.countBlack() + a.game.countWhite());

        // The human takes white: the computer opens with black.
        a.findViewById(R.id.mode2p).performClick();
        // In Reversi the same mode2p button makes the human White, and the computer opens as
        // Black.
        assertFalse(a.game.humanIsBlack);
        // Black's square tapped during the computer's turn is ignored.
        tapReversi(a, 2, 4);
        // Black still has its 2 opening discs, so the tap placed nothing.
        assertEquals(2, a.game.countBlack());
        idle(600);
        // The computer's opening move takes Black to 4.
        assertEquals(4, a.game.countBlack());
        assertEquals(2, a.game.currentPlayer);
        int[] move = a.game.findLegalMoves(2).get(0);
        // The human plays White's first legal move; after the computer answers there are 7 discs
        // and it is White's turn again.
        tapReversi(a, move[0], move[1]);
        assertEquals(1, a.game.currentPlayer);
        idle(600);
        assertEquals(2, a.game.currentPlayer);
        assertEquals(7, a.game.countBlack() + a.game.countWhite());
    }
}
