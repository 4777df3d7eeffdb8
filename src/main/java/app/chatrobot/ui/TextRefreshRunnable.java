package app.chatrobot.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.X_2;
import androidx.lifecycle.q_2;
import androidx.transition.D_2;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.o_2;

import app.billing.ActivityHolder;
import app.core.BillDao;
import app.database.TableChangeTracker;
import app.database.TableObserverEntry;
import app.tls.SqlQuery;
import autoscroll.EdgeScroller;
import autoscroll.ListScroll;
import autoscroll.RampScroller;
import builders.IntSetBuilder;
import callbacks.ChatCallback;
import checks.NullChecks;
import collections.EmptySets;
import constraints.ConstraintsTracker;
import iteration.EntryIterator;
import purchases.AsyncRequest;
import purchases.BillingClientCore;
import purchases.BillingResults;
import runnables.TaskRunnable;
import scheduling.JobQueue;
import scheduling.JobRunner;
import scheduling.ScheduledJob;
import sqlite.SqlDatabase;
import sqlite.SqlStatement;
import strings.MessageFormat;
import tasklog.TaskLogging;
import viewsupport.ViewFrames;
import viewsupport.ViewStateCache;
import workruntime.WorkRuntime;
import workspec.WorkSpecEntry;
import xml.handlers.IoUtils;

import com.ixralix.chatrobot.activity.SlidingPuzzleActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.utils.RainbowTextView;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.common.util.concurrent.ListenableFuture;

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

    /**
     * Reads every row flagged invalidated = 1 and keeps column 0 of each. Called from run() inside
     * its transaction, so the read and the cleanup statement commit together.
     */
    public IntSetBuilder getInvalidatedIds() {
        TableChangeTracker tracker = (TableChangeTracker) this.target;
        IntSetBuilder invalidatedIds = new IntSetBuilder();
        Cursor cursor = tracker.database.query(new SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 1), null);
        try {
            while (cursor.moveToNext()) {
                invalidatedIds.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable throwable) {
            // On failure the cursor is closed here and the caught error is rethrown unchanged; the
            // success path closes it just below instead.
            try {
                throw throwable;
            } finally {
                IoUtils.closeQuietly(cursor, throwable);
            }
        }
        IoUtils.closeQuietly(cursor, null);
        D_2.c(invalidatedIds);
        // The cleanup statement runs only when at least one id was found, so a check that finds
        // nothing writes nothing.
        if (!invalidatedIds.backing.isEmpty()) {
            if (((TableChangeTracker) this.target).cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }

            SqlStatement statement = ((TableChangeTracker) this.target).cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            statement.executeUpdateDelete();
        }
        return invalidatedIds;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:

                int i = RainbowTextView.NONE;
                ((RainbowTextView) this.target).updateGradient();
                return;
            case 1:

                EdgeScroller edgeScroller = (EdgeScroller) this.target;
                // Each pass moves the list one step and posts itself for the next frame until
                // animating is cleared.
                if (edgeScroller.animating) {
                    boolean reset = edgeScroller.needsReset;
                    RampScroller scroller = edgeScroller.scroller;
                    // A reset restarts the ramp: stopTime -1 marks it as not stopping, and
                    // deltaTime starts at startTime so the first delta covers time since the
                    // start.
                    if (reset) {
                        edgeScroller.needsReset = false;
                        scroller.getClass();
                        scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = scroller.startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Keeps scrolling while not stopped, or for up to rampDownDuration after
                    // stopTime so the motion eases out.
                    if (scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration) {
                        if (!edgeScroller.shouldAnimate()) {
                            edgeScroller.animating = false;
                            return;
                        }
                        // Action 3 is ACTION_CANCEL. It is sent once so the target drops the touch
                        // gesture it was tracking while the list scrolls under it.
                        if (edgeScroller.needsCancel) {
                            edgeScroller.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, 3, 0.0f, 0.0f, 0);
                            edgeScroller.target.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // Zero means start() never ran, so there is no previous frame time to
                        // measure from.
                        if (scroller.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(now);
                        long elapsed = now - scroller.deltaTime;
                        scroller.deltaTime = now;
                        // 4v - 4v² is 0 at v = 0 or 1 and peaks at 1 when v = 0.5. Example: 16 ms
                        // elapsed, v = 0.5, targetVelocity 2 gives 32 px. The int cast truncates
                        // toward zero.
                        ListScroll.scrollListBy(edgeScroller.listView, (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity));
                        WeakHashMap viewCache = ViewStateCache.cache;
                        ViewFrames.postOnNextFrame(edgeScroller.target, this);
                        return;
                    }
                    edgeScroller.animating = false;
                    return;
                }
                return;
            case 2:

                // The read lock is held across the check and the query, and released in finally on
                // every path.
                Lock readLock = ((TableChangeTracker) this.target).database.readWriteLock.readLock();
                NullChecks.checkExpressionNotNull(readLock, "readWriteLock.readLock()");
                readLock.lock();
                Set set;
                try {
                    // compareAndSet lets only one run consume a pending refresh. The run is
                    // skipped when the database is already inside a transaction, because it would
                    // otherwise open a nested one.
                    if (((TableChangeTracker) this.target).ensureInitialized() && ((TableChangeTracker) this.target).refreshPending.compareAndSet(true, false) && !((TableChangeTracker) this.target).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                        SqlDatabase database = ((TableChangeTracker) this.target).database.getOpenHelper().getWritableDatabase();
                        database.beginTransaction();
                        try {
                            set = getInvalidatedIds();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } else {
                        return;
                    }
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    set = EmptySets.INSTANCE;
                } catch (IllegalStateException e2) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e2);
                    set = EmptySets.INSTANCE;
                } finally {
                    readLock.unlock();
                    ((TableChangeTracker) this.target).getClass();
                }
                if (((Collection) set).isEmpty()) {
                    return;
                }
                // Observers are notified after the read lock is released, while holding the
                // observers monitor so the set cannot change mid-iteration.
                TableChangeTracker tracker = (TableChangeTracker) this.target;
                synchronized (tracker.observers) {
                    Iterator iterator = tracker.observers.iterator();
                    while (true) {
                        EntryIterator entries = (EntryIterator) iterator;
                        if (!entries.hasNext()) {
                            return;
                        } else {
                            ((TableObserverEntry) ((Map.Entry) entries.next()).getValue()).notifyTables(set);
                        }
                    }
                }
            case 3:

                // Only the exception with exactly this message, raised for actions after
                // onSaveInstanceState, is swallowed; any other IllegalStateException is rethrown.
                try {
                    androidx.activity.e_2.c((androidx.activity.e_2) this.target);
                    return;
                } catch (IllegalStateException e3) {
                    if (!TextUtils.equals(e3.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e3;
                    }
                    return;
                }
            case 4:

                X_2 widget = (X_2) this.target;
                widget.q = null;
                widget.drawableStateChanged();
                return;
            case 5:

                ((Toolbar) this.target).showOverflowMenu();
                return;
            case 6:

                ((androidx.customview.widget.h_2) this.target).n(0);
                return;
            case 7:

                Object pendingValue = null;
                // The read and the reset share one lock, so two runs cannot take the same value.
                // The call afterwards is made outside the lock.
                synchronized (((q_2) this.target).a) {
                    pendingValue = ((q_2) this.target).d;
                    ((q_2) this.target).d = q_2.h;
                }
                ((q_2) this.target).b(pendingValue);
                return;
            case 8:

                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                String className = worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // Each check that fails finishes the worker straight away: no class name, no
                // delegate from the factory, or no stored work spec.
                if (TextUtils.isEmpty(className)) {
                    o_2.c().b(androidx.work.impl.workers.ConstraintTrackingWorker.j, "No worker to delegate to.");
                    worker.g.i(new androidx.work.k_2());
                    return;
                }
                worker.i = worker.getWorkerFactory().a(worker.getApplicationContext(), className, worker.c);
                if (worker.i == null) {
                    o_2.c().a(androidx.work.impl.workers.ConstraintTrackingWorker.j, "No worker to delegate to.");
                    worker.g.i(new androidx.work.k_2());
                    return;
                }
                WorkSpecEntry workSpec = WorkRuntime.getInstance(worker.getApplicationContext()).workDatabase.workSpecDao().getWorkSpec(worker.getId().toString());
                if (workSpec == null) {
                    androidx.work.k_2 failure = new androidx.work.k_2();
                    worker.g.i(failure);
                    return;
                }
                ConstraintsTracker constraintsTracker = new ConstraintsTracker(worker.getApplicationContext(), worker.getTaskExecutor(), worker);
                constraintsTracker.replace(Collections.singletonList(workSpec));
                // Unmet constraints finish with the outcome logged as a retry request instead of
                // starting the delegate.
                if (!constraintsTracker.areAllConstraintsMet(worker.getId().toString())) {
                    o_2.c().a(androidx.work.impl.workers.ConstraintTrackingWorker.j, com.google.android.gms.internal.measurement.a_2.t("Constraints not met for delegate ", className, ". Requesting retry."));
                    androidx.work.l_2 retry = new androidx.work.l_2();
                    worker.g.i(retry);
                    return;
                }
                o_2.c().a(androidx.work.impl.workers.ConstraintTrackingWorker.j, MessageFormat.concat("Constraints met for delegate ", className));
                try {
                    ListenableFuture future = worker.i.startWork();
                    // The delegate's result is handled by a listener on the background executor,
                    // not on this thread.
                    future.addListener(new TaskRunnable(worker, 7, future, false), worker.getBackgroundExecutor());
                    return;
                } catch (Throwable startError) {
                    Throwable[] errors = {startError};
                    o_2 logger = o_2.c();
                    String tag = androidx.work.impl.workers.ConstraintTrackingWorker.j;
                    logger.a(tag, com.google.android.gms.internal.measurement.a_2.t("Delegated worker ", className, " threw exception in startWork."), errors);
                    // When startWork throws, the outcome depends on flag f, which is read under
                    // the lock on d.
                    synchronized (worker.d) {
                        if (worker.f) {
                            o_2.c().a(tag, "Constraints were unmet, Retrying.");
                            androidx.work.l_2 retryResult = new androidx.work.l_2();
                            worker.g.i(retryResult);
                        } else {
                            androidx.work.k_2 failureResult = new androidx.work.k_2();
                            worker.g.i(failureResult);
                        }
                    }
                    return;
                }
            case 9:

                BillDao billDao = (BillDao) this.target;
                // Any exception from the listener is logged and swallowed, so it never escapes the
                // thread that posted this task.
                try {
                    ((BillingClientCore) billDao.pending).stateListener.onDisconnected();
                    return;
                } catch (Throwable disconnectError) {
                    zzc.zzp("BillingClient", "Exception calling onBillingServiceDisconnected.", disconnectError);
                    return;
                }
            case 10:

                // Timeout path: sets the client's connection state to 0, logs the timeout and
                // completes the request with SERVICE_TIMEOUT.
                AsyncRequest request = (AsyncRequest) this.target;
                BillingClientCore client = request.client;
                client.setConnectionState(0);
                client.logResult(request.requestType, zzjd.EXECUTE_ASYNC_TIMEOUT, BillingResults.SERVICE_TIMEOUT);
                request.finish(BillingResults.SERVICE_TIMEOUT);
                return;
            case 11:
                // Drains jobs until awaitNextJob returns null. The runner's monitor is held only
                // while fetching a job, not while the job runs.
                while (true) {
                    ScheduledJob job;
                    synchronized ((JobRunner) this.target) {
                        job = ((JobRunner) this.target).awaitNextJob();
                    }
                    if (job == null) {
                        return;
                    }
                    JobQueue queue = job.queue;
                    NullChecks.checkNotNull(queue);
                    boolean loggable = JobRunner.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        queue.runner.backend.getClass();
                        startNanos = System.nanoTime();
                        TaskLogging.log(job, queue, "starting");
                    } else {
                        // -1 is a placeholder; elapsed time is computed only when loggable is
                        // true.
                        startNanos = -1;
                    }
                    try {
                        JobRunner.runJob((JobRunner) this.target, job);
                    } catch (Throwable runError) {
                        try {
                            ActivityHolder activityHolder = ((JobRunner) this.target).backend;
                            activityHolder.getClass();
                            ((ThreadPoolExecutor) activityHolder.executor).execute(this);
                            throw runError;
                        } finally {
                            if (loggable) {
                                queue.runner.backend.getClass();
                                TaskLogging.log(job, queue, "failed a run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        queue.runner.backend.getClass();
                        TaskLogging.log(job, queue, "finished run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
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

                ((TextChatActivity) ((ChatCallback) this.target).activity).chatAdapter.activePosition = -1;
                return;
            default:

                ((TextChatActivity) this.target).chatAdapter.activePosition = -1;
                return;
        }
    }
}
