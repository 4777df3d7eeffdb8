/*
 * Robolectric tests of SlidingPuzzleActivity that reach into its fields directly. tilePositions
 * maps each board index to the tile number there, with n*n-1 marking the blank, and blankPosition
 * holds the blank's index. A game needs an image picked first; starting then cuts the board into
 * tiles, shuffles it and hides the setup panel. Tests force a known board with almostSolved, tap
 * tiles, and check the move count, the timer, the result panel and the best records kept in the
 * activity's preferences. A last test runs shuffleTiles over many seeds to check that the board is
 * solvable.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {
    private SlidingPuzzleActivity a;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Each test gets a freshly set-up activity, so no image is picked and tilePositions is
        // still null.
        a = Robolectric.buildActivity(SlidingPuzzleActivity.class).setup().get();
    }

    /** Picks a 300x200 image through the gallery intent, as the user would. */
    private void pickImage() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid red 300 by 200 JPEG is served from a registered content URI, so the result
        // handler decodes real bytes; native graphics mode makes compress produce them.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        a.findViewById(R.id.music_button).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Handing back RESULT_OK with the URI is what loads the preview image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Puts the board one slide from solved: the blank at 7, tile 7 at 8. */
    private void almostSolved() {
        // The board starts as identity and then swaps indices 7 and 8: value 8, the blank, sits at
        // index 7 and tile 7 sits at index 8.
        for (int i = 0; i < 9; i++) a.tilePositions[i] = i;
        a.tilePositions[7] = 8;
        a.tilePositions[8] = 7;
        a.blankPosition = 7;
        // updateTiles redraws the views from the forced arrays.
        a.updateTiles();
    }

    private void tap(int index) {
        a.tileViews.get(index).performClick();
    }

    @Test
    public void startNeedsAnImageAndCutsTheBoard() {
        // Starting with no image only shows a toast and builds no board.
        a.findViewById(R.id.video_button).performClick();
        assertEquals(a.getString(R.string.puzzle_no_image), ShadowToast.getTextOfLatestToast());
        assertNull(a.tilePositions);

        pickImage();
        assertTrue(a.previewImage.getDrawable() != null);
        a.findViewById(R.id.video_button).performClick();
        assertEquals(9, a.tileViews.size());
        int blanks = 0;
        boolean[] seen = new boolean[9];
        for (int i = 0; i < 9; i++) {
            // Every value from 0 to 8 must appear once, so the shuffle is a permutation; exactly
            // one view, the blank, has a null bitmap.
            seen[a.tilePositions[i]] = true;
            if (((BitmapDrawable) a.tileViews.get(i).getDrawable()).getBitmap() == null) blanks++;
        }
        for (boolean s : seen) assertTrue(s);
        assertEquals(1, blanks);
        assertEquals(8, a.tilePositions[a.blankPosition]);
        assertEquals(View.GONE, a.setupPanel.getVisibility());
        assertTrue(a.thumbnailImage.getDrawable() != null);
    }

    @Test
    public void slidesCountTimeAndKeepTheBestRecord() {
        pickImage();
        a.findViewById(R.id.video_button).performClick();
        almostSolved();
        // Tile 0 is not next to the blank.
        tap(0);
        assertEquals(0, a.moveCount);
        assertEquals(0, a.startTime);
        // Away from solved and back: the first move starts the timer.
        tap(4);
        assertEquals(1, a.moveCount);
        // Index 4 is directly above the blank at 7 on a 3 by 3 grid, so the tap swaps them and the
        // blank moves to 4.
        assertEquals(4, a.blankPosition);
        assertTrue(a.startTime != 0);
        // The timer reads the wall clock: started 65 s ago, its next tick shows 01:05.
        a.startTime -= 65000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(a.getString(R.string.puzzle_time, "01:05"), a.timeText.getText().toString());
        // Tapping 7 moves the blank back to 7, then tapping 8 slides tile 7 home: three moves,
        // solved, the result panel shown, and best moves 3 and best time 65 seconds stored under
        // the suffix 3 for the grid size.
        tap(7);
        tap(8);
        assertEquals(3, a.moveCount);
        assertEquals(View.VISIBLE, a.resultPanel.getVisibility());
        assertEquals(3, a.prefs.getInt("puzzle_best_moves_3", 0));
        assertEquals(65, a.prefs.getInt("puzzle_best_time_3", 0));
        // Solved: taps are ignored until a reshuffle.
        tap(7);
        assertEquals(3, a.moveCount);

        // Play again: one move is a better record.
        a.findViewById(R.id.size_3x3_button).performClick();
        // The size button reshuffles and hides the result panel; almostSolved then overwrites the
        // shuffled board.
        assertEquals(View.GONE, a.resultPanel.getVisibility());
        almostSolved();
        tap(8);
        // One move beats three, so the record drops to 1.
        assertEquals(1, a.prefs.getInt("puzzle_best_moves_3", 0));

        // A worse result keeps the record.
        a.findViewById(R.id.size_3x3_button).performClick();
        almostSolved();
        tap(4);
        tap(7);
        tap(8);
        assertEquals(3, a.moveCount);
        assertEquals(1, a.prefs.getInt("puzzle_best_moves_3", 0));
    }

    @Test
    public void shuffleIsSolvableAndNotSolved() throws Exception {
        // Reflection replaces the activity's random source with seeded ones, so all 30 shuffles
        // can be repeated exactly.
        Field random = SlidingPuzzleActivity.class.getField("random");
        random.setAccessible(true);
        for (int n = 3; n <= 5; n++) {
            for (long seed = 1; seed <= 10; seed++) {
                random.set(a, new Random(seed));
                a.gridSize = n;
                a.tilePositions = new int[n * n];
                for (int i = 0; i < n * n; i++) a.tilePositions[i] = i;
                // Each round starts from the solved board of size n with the blank in the last
                // position.
                a.blankPosition = n * n - 1;
                a.shuffleTiles();
                int inversions = 0;
                boolean solved = true;
                for (int i = 0; i < n * n; i++) {
                    if (a.tilePositions[i] != i) solved = false;
                    for (int j = i + 1; j < n * n; j++) {
                        // Pairs that include the blank value n*n-1 are skipped, so only inversions
                        // between two tiles count.
                        if (a.tilePositions[i] != n * n - 1 && a.tilePositions[j] != n * n - 1
                                && a.tilePositions[i] > a.tilePositions[j]) inversions++;
                    }
                }
                assertFalse(solved);
                assertEquals(n * n - 1, a.tilePositions[a.blankPosition]);
                // Parity rule: for an even width the blank's row counted from the bottom adds in.
                int parity = inversions + (n % 2 == 0 ? n - 1 - a.blankPosition / n : 0);
                assertEquals(0, parity % 2);
            }
        }
    }
}
