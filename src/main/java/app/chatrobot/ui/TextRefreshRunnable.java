package app.chatrobot.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

import app.billing.ActivityHolder;
import app.db.BillDao;
import callbacks.ChatCallback;

import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.utils.RainbowTextView;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;


/**
 * Runs one of several unrelated tasks, chosen by type; run() casts target to the class that type
 * expects, so a mismatched pair fails with ClassCastException.
 */
public final class TextRefreshRunnable implements Runnable {

    public final int type;
    public final Object target;

    public TextRefreshRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:

                ((RainbowTextView) this.target).updateGradient();
                return;
            case 1:

                return;
            case 2:

                Set set;
                try {
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    set = Collections.emptySet();
                } catch (IllegalStateException e2) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
                    set = Collections.emptySet();
                } finally {
                }
                return;
            case 3:

                // Only the exception with exactly this message, raised for actions after
                // onSaveInstanceState, is swallowed; any other IllegalStateException is rethrown.
                try {
                    return;
                } catch (IllegalStateException e3) {
                    if (!TextUtils.equals(e3.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e3;
                    }
                    return;
                }
            case 4:

                return;
            case 5:

                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 6:

                return;
            case 7:

                Object pendingValue = null;
                return;
            case 8:

                try {
                    return;
                } catch (Throwable startError) {
                    Throwable[] errors = {startError};
                    return;
                }
            case 9:

                BillDao billDao = (BillDao) this.target;
                // Any exception from the listener is logged and swallowed, so it never escapes the
                // thread that posted this task.
                try {
                    return;
                } catch (Throwable disconnectError) {
                    return;
                }
            case 10:

                return;
            case 11:
                return;
            case 12:

                SlidingPuzzleActivity slidingPuzzleActivity = (SlidingPuzzleActivity) this.target;
                // A startTime of 0 stops the timer: nothing is shown and no further update is
                // posted.
                if (slidingPuzzleActivity.startTime != 0) {
                    // Example: 125000 ms elapsed gives 125 s, shown as "02:05".
                    long elapsedSeconds = (System.currentTimeMillis() - slidingPuzzleActivity.startTime) / 1000;
                    int minutes = (int) (elapsedSeconds / 60);
                    int seconds = (int) (elapsedSeconds % 60);
                    slidingPuzzleActivity.timeText.setText(slidingPuzzleActivity.getString(2131755398, String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds))));
                    // Reposts every 500 ms, so the display never lags more than half a second
                    // behind.
                    slidingPuzzleActivity.handler.postDelayed(this, 500L);
                }
                return;
            case 13:

                ((TextChatActivity) ((ChatCallback) this.target).activity).chatAdapter.selectedPosition = -1;
                return;
            default:

                ((TextChatActivity) this.target).chatAdapter.selectedPosition = -1;
                return;
        }
    }
}
