package callbacks;

import app.game.GomokuGame;
import app.game.ReversiGame;
import com.ixralix.chatrobot.activity.GomokuActivity;
import com.ixralix.chatrobot.activity.ReversiActivity;
import java.util.ArrayList;
import app.billing2.BillingLogger;

/**
 * The screens' delayed and callback tasks; kind tells which:
 * 3 coin bill refresh, 4 Gomoku computer move, 5 Reversi computer move, 6 chat quota reward.
 */
public final class ScreenTask implements Runnable {
    public final Object activity;
    public final int kind;

    public ScreenTask(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Each case casts activity to its own screen type, so kind and activity must match.
        switch (kind) {
            case 3:
                // 看完广告领取积分后，账单从第一页刷新
                ((com.ixralix.chatrobot.activity.CoinBillActivity) activity).reloadBills();
                break;
            case 4: {
                GomokuActivity gomoku = (GomokuActivity) activity;
                GomokuGame game = gomoku.game;
                // A move left queued from before a new game or an undo finds the human to move.
                if (game.gameOver || !game.vsComputer || game.currentPlayer != 2) break;
                // 电脑执白：每个空位按进攻(2)加防守(1)打分，取最高分
                int bestScore = -1, bestRow = 0, bestCol = 0;
                // On a 15x15 board, the first cell with the top score wins, so ties go to the
                // lowest row, then the lowest column.
                for (int r = 0; r < 15; r++) {
                    for (int c = 0; c < 15; c++) {
                        if (game.board[r][c] != 0) continue;
                        int score = BillingLogger.scoreCell(game.board, r, c, 2) + BillingLogger.scoreCell(game.board, r, c, 1);
                        if (score > bestScore) {
                            bestScore = score;
                            bestRow = r;
                            bestCol = c;
                        }
                    }
                }
                game.placeStone(bestRow, bestCol);
                gomoku.boardView.invalidate();
                gomoku.updateStatusText();
                // Checked after the move, since the computer's stone can end the game.
                if (game.gameOver) gomoku.handleGameOver();
                break;
            }
            case 5: {
                ReversiActivity reversi = (ReversiActivity) activity;
                ReversiGame game = reversi.game;
                // Black is player 1 and white is player 2; the computer takes the colour the human
                // does not.
                int computer = game.humanIsBlack ? 2 : 1;
                // A move left queued from before a new game finds the human to move.
                if (game.gameOver || game.currentPlayer != computer) break;
                // 电脑在合法落子点中随机选择
                ArrayList<int[]> moves = game.findLegalMoves(computer);
                // moves must not be empty, because nextInt(0) throws.
                int[] move = moves.get(game.random.nextInt(moves.size()));
                game.placeDisc(move[0], move[1]);
                // The board is redrawn at least once, and again each time pass() returns true.
                do {
                    reversi.boardView.invalidate();
                    reversi.updateStatusText();
                } while (game.pass());
                if (game.gameOver) {
                    reversi.showGameResult();
                } else if (game.currentPlayer == computer) {
                    // The human had no move and passed back: the computer plays again.
                    reversi.boardView.postDelayed(this, 500L);
                }
                break;
            }
            case 6:
                // 看广告得到积分后，回到用积分换额度的弹窗
                ((com.ixralix.chatrobot.activity.TextChatActivity) activity).showShareDialog();
                break;
            default:
                break;
        }
    }
}
