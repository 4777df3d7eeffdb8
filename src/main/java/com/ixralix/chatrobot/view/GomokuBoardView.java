/*
 * Draws a 15 by 15 Gomoku board from a GomokuGame's board array and turns taps into stone
 * placements. onSizeChanged derives cellSize from the width alone. onDraw uses cellSize to lay
 * grid lines through cell centres, five star points and the stones. onTouchEvent maps a tap to a
 * cell and hands it to the game held by the activity behind the move listener. It then refreshes
 * that activity, and on the side-2 turn of a computer game it posts a ScreenTask after 500 ms.
 */
package com.ixralix.chatrobot.view;

import app.game.GomokuGame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.GomokuActivity;
import listener.ScreenHolder;
import callbacks.ScreenTask;

import listener.GomokuMoveListener;
import androidx.core.content.ContextCompat;

public class GomokuBoardView extends View {
    public final int boardSize = 15; // 标准五子棋是15x15
    public final Paint gridPaint;
    public final Paint blackPaint;
    public final Paint whitePaint;
    public final Paint outlinePaint;
    /**
     * Width divided by 15, set in onSizeChanged; it stays 0 until the first size change.
     */
    public float cellSize;
    /**
     * Read by onDraw only; a null game leaves just the grid and star points.
     */
    public GomokuGame game;
    /**
     * Only its null check and its cast in onTouchEvent are used; none of the listener's own
     * methods are called here.
     */
    public GomokuMoveListener moveListener;

    public GomokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 初始化棋盘网格画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_drawable_gomoku_line));
        gridPaint.setStrokeWidth(4.0f);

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
    }

    /**
     * Draws a square centred on intersection (x, y) with half-side cellSize/10; with cellSize 50,
     * point (3, 3) gets a 10 by 10 square at (175, 175).
     */
    public final void drawMarker(Canvas canvas, int x, int y) {
        float cx = x * cellSize + cellSize / 2;
        float cy = y * cellSize + cellSize / 2;
        float size = cellSize / 10;

        canvas.drawRect(
                cx - size, cy - size,
                cx + size, cy + size,
                gridPaint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制网格
        float border = cellSize / 2;
        // Horizontal lines end at getWidth() - border and vertical ones at getHeight() - border,
        // while the spacing uses the width-based cellSize on both axes.
        for (int i = 0; i < boardSize; i++) {
            // 绘制水平线
            canvas.drawLine(
                    border,
                    i * cellSize + border,
                    getWidth() - border,
                    i * cellSize + border,
                    gridPaint);

            // 绘制垂直线
            canvas.drawLine(
                    i * cellSize + border,
                    border,
                    i * cellSize + border,
                    getHeight() - border,
                    gridPaint);
        }

        // 绘制星位
        drawMarker(canvas, 3, 3);
        drawMarker(canvas, 11, 3);
        drawMarker(canvas, 3, 11);
        drawMarker(canvas, 11, 11);
        drawMarker(canvas, 7, 7); // 天元

        // 绘制棋子
        if (game == null) return;
        // A radius of 0.4 cell leaves a gap of 0.2 cell between neighbouring stones.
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

                    // 黑棋高光
                    if (game.board[x][y] == 1) {
                        // The highlight spans from stoneSize/2 to stoneSize/4 up and left of the
                        // centre; with stoneSize 20 that is 10 to 5 pixels off the centre.
                        Paint markerPaint = new Paint();
                        markerPaint.setColor(0x33FFFFFF);
                        canvas.drawRect(
                                cx - stoneSize / 2, cy - stoneSize / 2,
                                cx - stoneSize / 4, cy - stoneSize / 4,
                                markerPaint);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN places a stone; returning true for it keeps the rest of the gesture
        // coming to this view, and other actions get the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The int cast truncates toward zero; with cellSize 50, a tap at x 120 gives column 2.
            int x = (int) (event.getX() / cellSize);
            int y = (int) (event.getY() / cellSize);

            // With a null listener the tap is consumed but ignored.
            if (x >= 0 && x < boardSize && y >= 0 && y < boardSize && moveListener != null) {
                // Assumes the listener is a ScreenHolder whose activity is the GomokuActivity; any other
                // listener type throws ClassCastException here.
                GomokuActivity activity = (GomokuActivity) ((ScreenHolder) moveListener).activity;
                // While the computer's reply is pending, a tap is ignored so it cannot place the
                // computer's stone.
                if (!(activity.game.vsComputer && activity.game.currentPlayer == 2)
                        && activity.game.placeStone(x, y)) {
                    // The move, the redraw and the status update go through the activity's game
                    // and boardView rather than this view's own fields.
                    activity.boardView.invalidate();
                    activity.updateStatusText();
                    GomokuGame activityGame = activity.game;
                    if (activityGame.gameOver) {
                        // Game over is checked first, so nothing is scheduled once the game has
                        // ended.
                        activity.handleGameOver();
                    } else if (activityGame.vsComputer && activityGame.currentPlayer == 2) {
                        // 延迟执行电脑落子
                        activity.boardView.postDelayed(new ScreenTask(activity, 4), 500L);
                    }
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算每个格子的大小
        cellSize = (float) w / boardSize;
    }

    public void setGame(GomokuGame game) {
        // No redraw is requested here; the caller invalidates to show the new game.
        this.game = game;
    }

    public void setOnMoveListener(GomokuMoveListener listener) {
        this.moveListener = listener;
    }
}
