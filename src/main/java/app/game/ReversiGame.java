/*
 * Plays Reversi on an 8-by-8 board where 0 is empty and 1 and 2 are the players, starting from the
 * four centre discs with player 1 to move. countFlips is the core: findLegalMoves uses it to list
 * playable cells, and placeDisc uses it to flip captured lines. After every move, and in pass, a
 * player with no legal move is skipped. Once neither side can move, the game ends and the disc
 * count decides the winner.
 */
package app.game;

import java.util.ArrayList;
import java.util.Random;

public final class ReversiGame {
    public Random random;
    public int[][] board;
    public boolean gameOver;
    public boolean hasPendingPass;
    public static final int[][] DIRECTIONS = {{-1,0},{1,0},{0,-1},{0,1},{-1,-1},{-1,1},{1,-1},{1,1}};
    public int currentPlayer;
    public int winner;
    // The computer plays the other colour (ScreenTask kind 5).
    public boolean humanIsBlack;

    public ReversiGame() {
        board = new int[8][8];
        random = new Random();
        reset();
    }

    public final void reset() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                board[i][j] = 0;
            }
        }
        board[3][3] = 1;
        board[3][4] = 2;
        board[4][3] = 2;
        board[4][4] = 1;
        currentPlayer = 1;
        gameOver = false;
        winner = 0;
    }

    public final boolean pass() {
        // Passing is only allowed when the current player has no legal move; if the opponent has
        // none either, the game ends.
        if (gameOver || !findLegalMoves(currentPlayer).isEmpty()) {
            return false;
        }
        currentPlayer = currentPlayer == 1 ? 2 : 1;
        if (findLegalMoves(currentPlayer).isEmpty()) {
            gameOver = true;
            updateWinner();
        }
        return true;
    }

    public final int countBlack() {
        int count = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board[i][j] == 1) count++;
            }
        }
        return count;
    }

    public final void updateWinner() {
        int b = countBlack(), w = countWhite();
        // 0 means a tie.
        winner = b > w ? 1 : w > b ? 2 : 0;
    }

    public final boolean placeDisc(int row, int col) {
        if (gameOver) return false;

        // With no legal move the requested cell is ignored: the turn passes automatically and
        // false is returned, so the caller must read currentPlayer again.
        if (findLegalMoves(currentPlayer).isEmpty()) {
            currentPlayer = currentPlayer == 1 ? 2 : 1;
            if (findLegalMoves(currentPlayer).isEmpty()) {
                gameOver = true;
                updateWinner();
            }
            return false;
        }

        if (board[row][col] != 0) return false;

        int player = currentPlayer;
        int opp = currentPlayer == 1 ? 2 : 1;
        boolean flipped = false;
        for (int[] d : DIRECTIONS) {
            int count = countFlips(row, col, d[0], d[1], player, opp);
            if (count > 0) {
                int r = row + d[0], c = col + d[1];
                for (int i = 0; i < count; i++) {
                    board[r][c] = player;
                    r += d[0];
                    c += d[1];
                }
                flipped = true;
            }
        }
        // No direction captured anything, so the board is untouched and the move is rejected.
        if (!flipped) return false;
        board[row][col] = player;
        currentPlayer = opp;

        // If the opponent cannot move, the turn goes back to the mover; if the mover cannot move
        // either, the game ends.
        if (findLegalMoves(currentPlayer).isEmpty()) {
            currentPlayer = currentPlayer == 1 ? 2 : 1;
            if (findLegalMoves(currentPlayer).isEmpty()) {
                gameOver = true;
                updateWinner();
            }
        }
        return true;
    }

    public final ArrayList<int[]> findLegalMoves(int player) {
        ArrayList<int[]> moves = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board[i][j] != 0) continue;
                int opp = player == 1 ? 2 : 1;
                for (int[] dir : DIRECTIONS) {
                    int count = countFlips(i, j, dir[0], dir[1], player, opp);
                    if (count > 0) {
                        moves.add(new int[]{i, j});
                        break;
                    }
                }
            }
        }
        return moves;
    }

    public final int countWhite() {
        int count = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board[i][j] == 2) count++;
            }
        }
        return count;
    }

    public final int countFlips(int row, int col, int dr, int dc, int player, int opp) {
        // Walks away from the cell over opponent discs; the run counts only if it is non-empty and
        // ends on the player's own disc inside the board. Example from the start position: player
        // 1 at (3,5) going (0,-1) passes (3,4)=2 and stops on (3,3)=1, returning 1.
        int r = row + dr, c = col + dc, count = 0;
        while (r >= 0 && r < 8 && c >= 0 && c < 8 && board[r][c] == opp) {
            count++;
            r += dr;
            c += dc;
        }
        if (r < 0 || r >= 8 || c < 0 || c >= 8 || board[r][c] != player || count == 0) return 0;
        return count;
    }
}
