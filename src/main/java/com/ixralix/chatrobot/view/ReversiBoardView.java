/*
 * Draws an 8 by 8 Reversi board centred in the largest square that fits the view, with dots on the
 * current player's legal moves, and turns a human's tap into a disc placement. onSizeChanged sets
 * cellSize and the two offsets. onDraw and onTouchEvent both shift by those offsets, so drawing
 * and hit testing agree. A legal tap goes to the game held by the activity behind the move
 * listener, and the activity is refreshed through any passes. It then either shows the result or
 * posts a ScreenTask after 500 ms for the other side.
 */
package com.ixralix.chatrobot.view;

import app.game.ReversiGame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.ReversiActivity;
import listener.ScreenHolder;
import callbacks.ScreenTask;

import java.util.ArrayList;

import listener.ReversiMoveListener;
import androidx.core.content.ContextCompat;

public class ReversiBoardView extends View {
    public final int boardSize = 8; // 黑白棋是8x8
    public final Paint gridPaint;
    public final Paint blackPaint;
    public final Paint whitePaint;
    public final Paint outlinePaint;
    public final Paint hintPaint; // 用于显示可落子位置
    public float cellSize;
    /**
     * offsetX and offsetY centre the square board, and one of them is always 0 because the side is
     * min(w, h).
     */
    public float offsetX;
    public float offsetY;
    public ReversiGame game;
    /**
     * Only its null check and its cast in onTouchEvent are used; none of the listener's own
     * methods are called here.
     */
    public ReversiMoveListener moveListener;

    public ReversiBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化棋盘网格画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_drawable_gomoku_line));
        gridPaint.setStrokeWidth(3.0f);

        // 初始化黑棋画笔
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_drawable_gomoku_black_stone));

        // 初始化白棋画笔
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(ContextCompat.getColor(getContext(), R.color.c_drawable_gomoku_white_stone));

        // 初始化边框画笔
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(ContextCompat.getColor(getContext(), R.color.c_drawable_gomoku_stone_outline));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2.0f);

        // 初始化提示画笔
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setColor(0x66000000); // 半透明黑色
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore bound the translation to this draw, so the offsets do not carry over to
        // later drawing on the canvas.
        canvas.save();
        canvas.translate(offsetX, offsetY);

        // 绘制网格
        float boardLength = boardSize * cellSize;
        // Using <= draws 9 lines per axis to enclose 8 cells; discs sit inside cells, not on
        // crossings.
        for (int i = 0; i <= boardSize; i++) {
            // 绘制水平线
            canvas.drawLine(0, i * cellSize, boardLength, i * cellSize, gridPaint);
            // 绘制垂直线
            canvas.drawLine(i * cellSize, 0, i * cellSize, boardLength, gridPaint);
        }

        // 绘制可落子提示
        if (game != null && !game.gameOver) {
            // Legal moves are recomputed on every draw, and each entry is read as {x, y}.
            ArrayList<int[]> validMoves = game.findLegalMoves(game.currentPlayer);

            // With cellSize 135, a hint dot has a radius of about 20 pixels, against 54 for a
            // disc.
            float hintSize = cellSize * 0.15f;
            for (int[] move : validMoves) {
                float cx = move[0] * cellSize + cellSize / 2;
                float cy = move[1] * cellSize + cellSize / 2;
                canvas.drawCircle(cx, cy, hintSize, hintPaint);
            }
        }

        // 绘制棋子
        if (game != null) {
            float stoneSize = cellSize * 0.4f;
            for (int x = 0; x < boardSize; x++) {
                for (int y = 0; y < boardSize; y++) {
                    // 0 is empty, 1 draws black, and any other non-zero value draws white.
                    if (game.board[x][y] != 0) {
                        float cx = x * cellSize + cellSize / 2;
                        float cy = y * cellSize + cellSize / 2;

                        // 绘制棋子
                        canvas.drawCircle(cx, cy, stoneSize,
                                game.board[x][y] == 1 ? blackPaint : whitePaint);

                        // 绘制边框
                        canvas.drawCircle(cx, cy, stoneSize, outlinePaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the human's side may tap; during the computer's turn taps are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && game != null && !game.gameOver
                && game.currentPlayer == (game.humanIsBlack ? 1 : 2)) {
            // 计算触摸位置对应的格子坐标
            float touchX = event.getX() - offsetX;
            // Removing the offsets puts the touch in board coordinates; with offsetY 210 and
            // cellSize 135, a touch at y 300 becomes 90, which is row 0.
            float touchY = event.getY() - offsetY;

            // floor, so a touch left of or above the board gives -1 and is refused.
            int x = (int) Math.floor(touchX / cellSize);
            int y = (int) Math.floor(touchY / cellSize);

            if (x >= 0 && x < boardSize && y >= 0 && y < boardSize) {
                // 检查是否是有效移动
                ArrayList<int[]> validMoves = game.findLegalMoves(game.currentPlayer);
                boolean validMove = false;
                for (int[] move : validMoves) {
                    if (move[0] == x && move[1] == y) {
                        validMove = true;
                        break;
                    }
                }

                // With a null listener a legal tap is still consumed but places nothing.
                if (validMove && moveListener != null) {
                    // Assumes the listener is a ScreenHolder whose activity is the ReversiActivity; any
                    // other listener type throws ClassCastException.
                    ReversiActivity activity = (ReversiActivity) ((ScreenHolder) moveListener).activity;
                    // If placeDisc returns false, the board and status are left untouched.
                    if (activity.game.placeDisc(x, y)) {
                        // Refreshes, then repeats while pass reports that a side with
                        // no legal move was skipped, so the status stays current after each pass.
                        do {
                            activity.boardView.invalidate();
                            activity.updateStatusText();
                        } while (activity.game.pass());
                        ReversiGame activityGame = activity.game;
                        // The result check comes first, so nothing is scheduled once the game has
                        // ended; otherwise a turn that is not the human's gets a delayed
                        // ScreenTask.
                        if (activityGame.gameOver) {
                            activity.showGameResult();
                        } else if (activityGame.currentPlayer != (activityGame.humanIsBlack ? 1 : 2)) {
                            // 延迟执行电脑落子
                            activity.boardView.postDelayed(new ScreenTask(activity, 5), 500L);
                        }
                    }
                }
            }
            // An accepted ACTION_DOWN is consumed even when the tap lands off the board or on an
            // illegal cell.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算每个格子的大小
        float boardSize = Math.min(w, h);
        cellSize = boardSize / this.boardSize;
        offsetX = (w - boardSize) / 2;
        offsetY = (h - boardSize) / 2;
    }

    public void setGame(ReversiGame game) {
        // No redraw is requested here; the caller invalidates to show the new game.
        this.game = game;
    }

    public void setOnMoveListener(ReversiMoveListener listener) {
        this.moveListener = listener;
    }
}
