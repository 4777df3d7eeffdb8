/*
 * Handles the buttons of the sliding puzzle screen, with the type chosen at construction deciding
 * the action. Building a board loads the stored puzzle image and cuts it into gridSize by gridSize
 * tile bitmaps. It then resets tilePositions to the solved order with the blank in the last cell,
 * shuffles, and creates one ImageView per cell whose tap goes to PuzzleTileClickListener with that
 * cell index. Reshuffling reuses the existing board and falls back to a full build when the grid
 * size changed. All game state lives on the activity, which both listeners read and write.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.chatrobot.ui.ImageStorageHelper;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

public final class PuzzleClickListener implements android.view.View.OnClickListener {

    /**
     * Action selector: 0 and 5 finish the screen, 1 picks an image, 2 builds a new board, 3
     * reshuffles, 4 returns to setup, and any other value shows the thumbnail preview.
     */
    public final int                                type;
    public final SlidingPuzzleActivity              activity;

    public PuzzleClickListener(SlidingPuzzleActivity activity, int type) {
        this.type       = type;
        this.activity   = activity;
    }

    @Override
    public final void onClick(View v) {
        SlidingPuzzleActivity activity = this.activity;
        
        switch (this.type) {
            case 0: {
                activity.finish();
            
            } break;
            case 1: {
                // Request code 1001 identifies this pick when the result comes back to the
                // activity.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
            
            } break;
            case 2: {
                // Both failure checks leave the switch before any panel or game state changes, so
                // the setup panel stays on screen.
                if (!ImageStorageHelper.hasImage(activity, "puzzle_image.jpg")) {
                    Toast.makeText(activity, R.string.puzzle_no_image, Toast.LENGTH_LONG).show();
                    break;
                }
                Bitmap bitmap = ImageStorageHelper.loadBitmap(activity, "puzzle_image.jpg");
                if (bitmap == null) {
                    Toast.makeText(activity, R.string.puzzle_image_load_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
                activity.setupPanel.setVisibility(View.GONE);
                activity.gamePanel.setVisibility(View.VISIBLE);
                activity.resultPanel.setVisibility(View.GONE);
                // tileCount and lastIndex are derived from gridSize before anything below reads
                // them; with gridSize 3 they become 9 and 8.
                int size = activity.gridSize;
                activity.tileCount = size * size;
                activity.lastIndex = activity.tileCount - 1;
                // The previous tile bitmaps are released before the tile array is replaced.
                activity.recycleBitmaps();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // On a zero-sized image, the panels switched above are switched back so the user
                // stays on setup.
                if (width <= 0 || height <= 0) {
                    Toast.makeText(activity, R.string.puzzle_image_load_failed, Toast.LENGTH_SHORT).show();
                    activity.setupPanel.setVisibility(View.VISIBLE);
                    activity.gamePanel.setVisibility(View.GONE);
                    break;
                }

                // Cut the image into grid cells; the last row and column take the remainder.
                activity.tileBitmaps = new Bitmap[activity.tileCount];
                // Integer division leaves a remainder for the last column and row. Example: width
                // 1000 with gridSize 3 gives tileWidth 333, so columns start at 0, 333 and 666,
                // and the last column is 1000 - 666 = 334 wide.
                int tileWidth = width / activity.gridSize;
                int tileHeight = height / activity.gridSize;
                for (int row = 0; row < activity.gridSize; row++) {
                    for (int col = 0; col < activity.gridSize; col++) {
                        int last = activity.gridSize - 1;
                        int x = col * tileWidth;
                        int y = row * tileHeight;
                        int w = col == last ? width - x : tileWidth;
                        int h = row == last ? height - y : tileHeight;
                        // Tiles are stored row-major, so index row * gridSize + col matches the
                        // board cell index given to each tile view below.
                        activity.tileBitmaps[row * activity.gridSize + col] = Bitmap.createBitmap(bitmap, x, y, w, h);
                    }
                }

                activity.previewBitmap = bitmap;
                int fullWidth = bitmap.getWidth();
                int fullHeight = bitmap.getHeight();
                if (fullWidth > 0 && fullHeight > 0) {
                    // The square thumbnail edge is capped at 96 pixels and never exceeds the
                    // shorter side. A 1000 by 750 image gives 96, and an 80 by 60 image gives 60.
                    // Scaling to a square ignores the aspect ratio.
                    int thumbSize = Math.min(96, Math.min(fullWidth, fullHeight));
                    Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
                    Bitmap previous = activity.thumbnailBitmap;
                    // The old thumbnail is recycled only after the new one exists, and only if it
                    // is not already recycled.
                    if (previous != null && !previous.isRecycled()) {
                        activity.thumbnailBitmap.recycle();
                    }
                    activity.thumbnailBitmap = thumbnail;
                    activity.thumbnailImage.setImageBitmap(thumbnail);
                }

                // Index i holding i is the solved order that PuzzleTileClickListener checks for.
                // The blank starts in the last cell before shuffleTiles mixes the board.
                activity.tilePositions = new int[activity.tileCount];
                for (int i = 0; i < activity.tileCount; i++) {
                    activity.tilePositions[i] = i;
                }
                activity.blankPosition = activity.lastIndex;
                activity.shuffleTiles();
                activity.moveCount = 0;
                // startTime 0 tells PuzzleTileClickListener to start the timer on the first move
                // rather than now.
                activity.startTime = 0L;
                activity.cancelShuffle();

                activity.tileViews.clear();
                activity.boardLayout.removeAllViews();
                // The board is 280 dp square converted to pixels; at density 2.0 that is 560
                // pixels.
                int boardSize = (int) (activity.getResources().getDisplayMetrics().density * 280.0F);
                int cellSize = boardSize / activity.gridSize;
                LinearLayout board = new LinearLayout(activity);
                board.setOrientation(LinearLayout.VERTICAL);
                board.setLayoutParams(new FrameLayout.LayoutParams(boardSize, boardSize));
                board.setPadding(4, 4, 4, 4);
                for (int row = 0; row < activity.gridSize; row++) {
                    LinearLayout rowLayout = new LinearLayout(activity);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Rows and cells use weight 1 with a zero base size. Each row therefore takes
                    // an equal share of the board height, and each cell an equal share of its row
                    // width.
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
                    for (int col = 0; col < activity.gridSize; col++) {
                        ImageView tileView = new ImageView(activity);
                        tileView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        tileView.setBackgroundColor(0xFFE0E0E0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
                        params.setMargins(2, 2, 2, 2);
                        tileView.setLayoutParams(params);
                        // Uses the same row-major index as tileBitmaps, so each view's listener
                        // knows which board cell it sits in.
                        int index = activity.gridSize * row + col;
                        tileView.setOnClickListener(new PuzzleTileClickListener(activity, index));
                        rowLayout.addView(tileView);
                        activity.tileViews.add(tileView);
                    }
                    board.addView(rowLayout);
                }
                activity.boardLayout.addView(board);
                // Move count, timer label and tile images are refreshed after the new views are in
                // place.
                activity.updateMoveCount();
                activity.timeText.setText(activity.getString(R.string.puzzle_time, "00:00"));
                activity.updateTiles();
            
            } break;
            case 3: {
                // After a size change the old board no longer fits gridSize: a new one is built.
                if (activity.tileCount != activity.gridSize * activity.gridSize) {
                    new PuzzleClickListener(activity, 2).onClick(v);
                    break;
                }
                // Reshuffling from the result screen brings back the game panel.
                if (activity.resultPanel.getVisibility() == View.VISIBLE) {
                    activity.resultPanel.setVisibility(View.GONE);
                    activity.gamePanel.setVisibility(View.VISIBLE);
                }
                // Follows the new-board sequence of solved order, blank in the last cell, then
                // shuffle, while keeping the existing tile bitmaps and views.
                for (int i = 0; i < activity.tileCount; i++) {
                    activity.tilePositions[i] = i;
                }
                activity.blankPosition = activity.lastIndex;
                activity.shuffleTiles();
                activity.moveCount = 0;
                activity.startTime = 0L;
                activity.cancelShuffle();
                activity.timeText.setText(activity.getString(R.string.puzzle_time, "00:00"));
                activity.updateMoveCount();
                activity.updateTiles();
            
            } break;
            case 4: {
                // Only panel visibility changes here; the game state stays as it is.
                activity.resultPanel.setVisibility(View.GONE);
                activity.setupPanel.setVisibility(View.VISIBLE);
                activity.gamePanel.setVisibility(View.GONE);
            
            } break;
            case 5: {
                activity.finish();
            
            } break;

            default: {
                // Nothing is shown while thumbnailBitmap is null.
                Bitmap bitmap = activity.thumbnailBitmap;
                if (bitmap != null) {
                    android.widget.ImageView previewView = new android.widget.ImageView(activity);
                    previewView.setImageBitmap(bitmap);
                    previewView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                    new AlertDialog.Builder(activity)
                            .setView(previewView)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            
            } break;
        }
    }
}
