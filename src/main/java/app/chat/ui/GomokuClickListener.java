/*
 * Handles the three Gomoku buttons, changing the shared game object and then redrawing the board
 * and status text. Mode 0 closes the page, mode 1 resets the game, and any other mode undoes
 * moves.
 */
package app.chat.ui;

import android.view.View;

import com.ixralix.chatrobot.activity.GomokuActivity;

import app.game.GomokuGame;

/** 五子棋页按钮点击监听器，mode 0=返回，1=开始新游戏，2=悔棋 */
public final class GomokuClickListener implements View.OnClickListener {
    public final GomokuActivity activity;
    public final int mode;

    public GomokuClickListener(GomokuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 根据模式执行依赖对象的不同操作
        GomokuActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.game.reset();
                activity.boardView.invalidate();
                activity.updateStatusText();
                break;
            // Undo. Each entry in moves is an int array whose first two values index the board
            // cell and whose third value is given back to currentPlayer. With an empty move list
            // nothing happens.
            default:
                GomokuGame game = activity.game;
                if (!game.moves.isEmpty()) {
                    // Against the computer, two moves are removed and player 1 moves next.
                    // Example: with 5 moves, moves 5 and 4 are cleared, leaving 3. With only one
                    // move recorded, the else branch removes just that move.
                    if (game.vsComputer && game.moves.size() >= 2) {
                        int[] move1 = (int[]) game.moves.remove(game.moves.size() - 1);
                        game.board[move1[0]][move1[1]] = 0;
                        int[] move2 = (int[]) game.moves.remove(game.moves.size() - 1);
                        game.board[move2[0]][move2[1]] = 0;
                        game.currentPlayer = 1;
                    } else {
                        int[] move = (int[]) game.moves.remove(game.moves.size() - 1);
                        game.board[move[0]][move[1]] = 0;
                        game.currentPlayer = move[2];
                    }
                    // Undoing can reverse a win, so the end state is cleared and play continues.
                    game.gameOver = false;
                    game.winner = 0;
                    activity.boardView.invalidate();
                    activity.updateStatusText();
                }
                break;
        }
    }}
