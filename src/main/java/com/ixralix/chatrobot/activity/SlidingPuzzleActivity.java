/*
 * Runs a sliding-tile puzzle whose board is the array tilePositions, mapping each cell to a tile
 * index. The value lastIndex marks the blank cell. getNeighbors gives the orthogonal cells of a
 * position. shuffleTiles random-walks the blank through them, and updateTiles repaints tileViews
 * from the array. The puzzle image arrives through onActivityResult, is saved to a private file
 * and reloaded as the preview. onDestroy cancels the pending handler task and recycles the
 * bitmaps.
 */
package com.ixralix.chatrobot.activity;

import app.billing.BillingManager;

import app.chat.ui.PuzzleClickListener;
import app.chat.ui.RadioCheckListener;

import app.chatrobot.ui.ImageStorageHelper;
import app.chatrobot.ui.TextRefreshRunnable;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Random;

public class SlidingPuzzleActivity extends BaseActivity {

    /**
     * Side length of the board, also used as an index into SHUFFLE_STEPS, so shuffleTiles accepts
     * only values 0 through 5.
     */
    public int gridSize = 3;
    public int tileCount;
    public int lastIndex;
    public int blankPosition;
    /**
     * tilePositions[cell] is the tile shown in that cell. The entry equal to lastIndex is the
     * blank, and blankPosition must be the cell holding it.
     */
    public int[] tilePositions;
    public Bitmap thumbnailBitmap;
    public Bitmap previewBitmap;
    public Bitmap[] tileBitmaps;

    public final ArrayList<ImageView> tileViews = new ArrayList<>();

    public FrameLayout boardLayout;
    public ImageView previewImage;
    public ImageView thumbnailImage;
    public TextView moveCountText;
    public TextView timeText;
    public TextView bestMovesText;
    public TextView bestTimeText;
    public View gamePanel;
    public View setupPanel;
    public View resultPanel;
    public View playAgainButton;
    public View backToSetupButton;
    public View exitButton;
    public RadioGroup sizeGroup;

    public int moveCount = 0;
    public long startTime = 0;
    public SharedPreferences prefs;
    public AdView adView;

    /**
     * Bound to the main looper, so a posted shuffleTask runs on the UI thread, where it may touch
     * views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Random random = new Random();
    public TextRefreshRunnable shuffleTask;

    /**
     * Shuffle steps indexed by gridSize: 3 gives 80 steps, 4 gives 150 and 5 gives 250. Sizes 0 to
     * 2 get no shuffling.
     */
    public static final int[] SHUFFLE_STEPS = {0, 0, 0, 80, 150, 250};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_sliding_puzzle);
        setupToolbar(R.id.toolbar);
        prefs = getSharedPreferences("SlidingPuzzlePrefs", MODE_PRIVATE);
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView);
        if (BillingManager.getInstance(this).isPremium()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        ImageButton backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new PuzzleClickListener(this, 0));
        setupPanel = findViewById(R.id.board_container);
        gamePanel = findViewById(R.id.reset_button);
        resultPanel = findViewById(R.id.settings_button);
        boardLayout = findViewById(R.id.puzzle_board);
        previewImage = findViewById(R.id.puzzle_preview_image);
        thumbnailImage = findViewById(R.id.test_image_view);
        sizeGroup = findViewById(R.id.menu_button);
        moveCountText = findViewById(R.id.move_count_text);
        timeText = findViewById(R.id.elapsed_time_text);
        bestMovesText = findViewById(R.id.best_moves_text);
        bestTimeText = findViewById(R.id.best_time_text);
        playAgainButton = findViewById(R.id.size_3x3_button);
        backToSetupButton = findViewById(R.id.size_4x4_button);
        exitButton = findViewById(R.id.size_5x5_button);
        sizeGroup.setOnCheckedChangeListener(new RadioCheckListener(this, 3));
        findViewById(R.id.music_button).setOnClickListener(new PuzzleClickListener(this, 1));
        findViewById(R.id.video_button).setOnClickListener(new PuzzleClickListener(this, 2));
        playAgainButton.setOnClickListener(new PuzzleClickListener(this, 3));
        backToSetupButton.setOnClickListener(new PuzzleClickListener(this, 4));
        exitButton.setOnClickListener(new PuzzleClickListener(this, 5));
        thumbnailImage.setOnClickListener(new PuzzleClickListener(this, 6));

        loadPuzzleImage();
    }

    /**
     * Row and column come from the row-major index, and a neighbor is added only if it stays on
     * the board. With gridSize 3, cell 4 gives [1, 7, 3, 5] and corner cell 0 gives [3, 1].
     */
    public final ArrayList<Integer> getNeighbors(int position) {
        int r = position / gridSize;
        int c = position % gridSize;
        ArrayList<Integer> neighbors = new ArrayList<>();

        if (r > 0) {
            neighbors.add(position - gridSize);
        }

        if (r < gridSize - 1) {
            neighbors.add(position + gridSize);
        }

        if (c > 0) {
            neighbors.add(position - 1);
        }

        if (c < gridSize - 1) {
            neighbors.add(position + 1);
        }

        return neighbors;
    }

    /**
     * Recycling frees pixel memory. The references are then nulled, so later calls and checks skip
     * them. thumbnailBitmap is left for onDestroy.
     */
    public final void recycleBitmaps() {
        if (tileBitmaps != null) {
            for (Bitmap b : tileBitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            tileBitmaps = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * A cell holding the blank is cleared and filled with light gray; every other cell gets a
     * transparent background and its tile bitmap. tileViews and tilePositions need at least
     * tileCount entries, and tileBitmaps needs a bitmap for every non-blank value.
     */
    public final void updateTiles() {
        for (int i = 0; i < tileCount; i++) {
            int value = tilePositions[i];
            if (value == lastIndex) {
                tileViews.get(i).setImageBitmap(null);
                tileViews.get(i).setBackgroundColor(0xFFE0E0E0);
            } else {
                tileViews.get(i).setBackgroundColor(Color.TRANSPARENT);
                tileViews.get(i).setImageBitmap(tileBitmaps[value]);
            }
        }
    }

    /**
     * Each step swaps the blank with a random orthogonal neighbor. The result can therefore always
     * be reached from the starting arrangement by legal slides, and it stays solvable if that
     * arrangement was. A step may undo the previous one. On entry tilePositions[blankPosition]
     * must hold the blank, and the final cell is written back to blankPosition.
     */
    public final void shuffleTiles() {
        int steps = SHUFFLE_STEPS[gridSize];
        int currentPos = blankPosition;

        for (int i = 0; i < steps; i++) {
            ArrayList<Integer> neighbors = getNeighbors(currentPos);
            int nextPos = neighbors.get(random.nextInt(neighbors.size()));

            int temp = tilePositions[currentPos];

            tilePositions[currentPos] = tilePositions[nextPos];

            tilePositions[nextPos] = temp;
            currentPos = nextPos;
        }
        blankPosition = currentPos;
    }

    /**
     * Removes the pending shuffle callback and drops the reference, so repeated calls do nothing.
     */
    public final void cancelShuffle() {
        if (shuffleTask != null) {
            handler.removeCallbacks(shuffleTask);
            shuffleTask = null;
        }
    }

    public final void updateMoveCount() {
        moveCountText.setText(getString(R.string.label_moves, moveCount));
    }

    /**
     * Shows the saved file when it loads, otherwise a blank gray preview. It also runs after a new
     * image is saved, so the preview updates.
     */
    public final void loadPuzzleImage() {
        Bitmap savedBitmap = ImageStorageHelper.loadBitmap(this, "puzzle_image.jpg");

        if (savedBitmap != null) {
            previewImage.setImageBitmap(savedBitmap);
            previewImage.setBackgroundColor(Color.TRANSPARENT);
        } else {
            previewImage.setImageBitmap(null);
            previewImage.setBackgroundColor(0xFFE0E0E0);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1001 that carries a data Uri is handled; any other
        // result goes only to super. The image is saved first and the preview is then reloaded
        // from the saved file.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri imageUri = data.getData();
            boolean success = ImageStorageHelper.saveImage(this, imageUri, "puzzle_image.jpg", true);
            if (success) {
                loadPuzzleImage();
            } else {
                Toast.makeText(this, R.string.error_image_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The pending shuffle is cancelled before bitmaps are recycled, so no queued callback runs
        // after the activity is destroyed.
        cancelShuffle();
        recycleBitmaps();
        // recycleBitmaps does not cover thumbnailBitmap, so it is released here.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
