/*
 * Plays five-in-a-row on a 15-by-15 board where 0 is empty and 1 and 2 are the players, with
 * player 1 moving first. placeStone places, records and checks a stone, then either ends the game
 * or switches turns, and reset restores the empty start state.
 */
package app.game;

import java.util.ArrayList;

import app.billing2.BillingLogger;

public final class GomokuGame {
    public ArrayList moves;
    public int[][] board;
    public BillingLogger listener;
    public boolean gameOver;
    public int winner;
    public int currentPlayer;
    public boolean undoAllowed;
    // true: white is played by the computer (ScreenTask kind 4).
    public boolean vsComputer;

    public GomokuGame() {
        board = new int[15][15];
        moves = new ArrayList();
        reset();
    }

    public final void reset() {
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                board[i][j] = 0;
            }
        }
        currentPlayer = 1;
        gameOver = false;
        winner = 0;
        moves.clear();
    }

    public final boolean placeStone(int row, int col) {
        // Rejects finished games and occupied cells without changing anything; indexes outside
        // 0..14 throw ArrayIndexOutOfBoundsException.
        if (gameOver || board[row][col] != 0) {
            return false;
        }
        board[row][col] = currentPlayer;
        moves.add(new int[]{row, col, currentPlayer});

        int[]     rowCells = board[row];
        int       player   = rowCells[col];
        // Each axis is walked both ways from the new stone, up to four cells per side, so five or
        // more in a row wins. Example: stones at (7,3)..(7,6) and a new one at (7,7) give 1 + 0
        // forward + 4 backward = 5.
        int[][]   dirs     = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

        for (int d = 0; d < 4; ++d) {
            int[] dir = dirs[d];
            int  count = 1;

            for (int i = 1; i < 5; ++i) {
                int nr = row + dir[0] * i;
                int nc = col + dir[1] * i;
                if (nr < 0 || nr >= 15 || nc < 0 || nc >= 15 || board[nr][nc] != player) break;
                ++count;
            }
            for (int i = 1; i < 5; ++i) {
                int nr = row - dir[0] * i;
                int nc = col - dir[1] * i;
                if (nr < 0 || nr >= 15 || nc < 0 || nc >= 15 || board[nr][nc] != player) break;
                ++count;
            }
            if (count >= 5) {
                // The turn is not switched on a win, so currentPlayer stays equal to winner.
                gameOver = true;
                winner = currentPlayer;
                return true;
            }
        }
        currentPlayer = (currentPlayer == 1) ? 2 : 1;
        return true;
    }
}
