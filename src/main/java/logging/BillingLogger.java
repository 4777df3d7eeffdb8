/*
 * Serves several unrelated helpers through two untyped fields, source and target, whose types
 * depend on which constructor was used; each method casts them and works only with its matching
 * constructor. The M_2 constructor backs the child scan and visibility check. The DatabaseSession
 * constructors back the preference lookup, tag query and record insert. The no-argument
 * constructor backs setState, and the Context constructor backs logging. Logging methods combine
 * an event with the zzjr context held in source into a zzkh request, send it through the
 * TransportHolder in target, and report any Throwable through zzc.zzp instead of throwing.
 */
package logging;

import client.ClientCallback;
import app.core.EntityInsertionAdapter;
import app.database.DatabaseSession;
import app.database.RoomSQLiteQuery;
import entity.Record;
import executor.ArchTaskExecutor;
import futures.ResultFuture;
import state.OperationState;
import transform.ProtoTransformer;
import transport.TransportHolder;

import android.animation.Animator;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.M_2;
import androidx.recyclerview.widget.o0_2;
import androidx.work.s_2;
import androidx.work.t_2;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zziu;
import com.google.android.gms.internal.play_billing.zziw;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjp;
import com.google.android.gms.internal.play_billing.zzjr;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkf;
import com.google.android.gms.internal.play_billing.zzkh;
import com.google.android.gms.internal.play_billing.zzkn;

import java.util.ArrayList;

public final class BillingLogger implements t_2, ClientCallback {
    /**
     * If the stored types differ from what a method casts to, that method fails with a
     * ClassCastException, except in the logging methods, which catch it.
     */
    public Object source;
    public Object target;

    public BillingLogger(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    public BillingLogger() {
        source = new MutableLiveData();
        target = new ResultFuture();
        // The initial state goes through setState, so the live data, and the future for s_2 or q_2
        // states, are updated the same way as for later changes.
        setState(t_2.e);
    }

    public final View findChildInRange(int start, int end, int firstFlag, int firstValue) {
        M_2 layoutManager = (M_2) this.source;
        int rlPadEnd = layoutManager.e();
        int rlPadStart = layoutManager.d();
        // Indexes run from start toward end with end excluded: start 0 and end 3 visit 0, 1 and 2;
        // start 3 and end 0 visit 3, 2 and 1; equal bounds visit nothing and return null.
        int direction = (end > start) ? 1 : -1;
        View fallback = null;

        for (int i = start; i != end; i += direction) {
            View child = layoutManager.a(i);
            int left = layoutManager.c(child);
            int right = layoutManager.b(child);

            // The single o0_2 held in target is overwritten for every child before each check.
            o0_2 cbc = (o0_2) this.target;
            cbc.b = rlPadEnd;
            cbc.c = rlPadStart;
            cbc.d = left;
            cbc.e = right;

            // A match on firstFlag returns at once, and a zero firstFlag skips this check.
            if (firstFlag != 0) {
                cbc.a = firstFlag;
                if (cbc.a()) {
                    return child;
                }
            }

            if (firstValue != 0) {
                cbc.a = firstValue;
                if (cbc.a()) {
                    // Later matches replace earlier ones, so when no firstFlag match occurs, the
                    // last child in scan order that passes with firstValue is returned.
                    fallback = child;
                }
            }
        }

        return fallback;
    }

    public final Long getLongPreference(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, name);
        DatabaseSession session = (DatabaseSession) this.source;
        session.assertNotSuspendingTransaction();
        Cursor cursor = session.query(query, null);
        try {
            // Null is returned when no row matches or when the stored long_value is SQL NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            // The cursor is closed and the query released even if reading throws.
            cursor.close();
            query.release();
        }
    }

    public final ArrayList<String> getTagsForWorkSpec(String workSpecId) {
        RoomSQLiteQuery query;
        query = RoomSQLiteQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        if (workSpecId == null) {
            // A null id is bound as SQL NULL, and work_spec_id=NULL is never true in SQL, so the
            // result is then an empty list.
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        DatabaseSession session = (DatabaseSession) this.source;
        session.assertNotSuspendingTransaction();
        Cursor cursor = session.query(query, null);
        ArrayList<String> arrayList;
        try {
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    public final void saveRecord(Record record) {
        DatabaseSession session = (DatabaseSession) this.source;
        session.assertNotSuspendingTransaction();
        session.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.target).insert(record);
            // Success is marked only after insert returns, so a throwing insert leaves the
            // transaction unmarked when endTransaction runs in the finally block.
            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    public final boolean isFullyVisible(View view) {
        M_2 layoutManager = (M_2) this.source;
        int rlPadEnd = layoutManager.e();
        int rlPadStart = layoutManager.d();
        int left = layoutManager.c(view);
        int right = layoutManager.b(view);

        // Same setup as one step of findChildInRange, but for a single view and with a fixed value
        // in cbc.a.
        o0_2 cbc = (o0_2) this.target;
        cbc.b = rlPadEnd;
        cbc.c = rlPadStart;
        cbc.d = left;
        cbc.e = right;
        cbc.a = 24579; // 0x6003
        return cbc.a();
    }

    public final void setState(OperationState state) {
        LiveData status = (MutableLiveData) this.source;
        boolean needsPost;
        synchronized (status.a) {
            // Only a call that finds status.d equal to LiveData.h posts status.g to the main
            // thread; calls made while status.d holds another value just replace it.
            needsPost = status.d == LiveData.h;
            status.d = state;
        }
        if (needsPost) {
            ArchTaskExecutor.getInstance().postToMainThread(status.g);
        }
        // An s_2 state completes the future with itself, and a q_2 state completes it with its b
        // field as the exception; any other state updates only the live data.
        if (state instanceof s_2) {
            ((ResultFuture) this.target).set((s_2) state);
        } else if (state instanceof androidx.work.q_2) {
            androidx.work.q_2 failure = (androidx.work.q_2) state;
            ((ResultFuture) this.target).setException(failure.b);
        }
    }

    public final void logEvent(zziw event) {
        try {
            sendLogEvent(event, (zzjr) this.source);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    public final void logEventCount(zziw event, int code, long value) {
        try {
            // The code is stored back into source, so it persists for every later log call. The
            // value applies only to this one event's context and is skipped when zero.
            zzjp contextBuilder = (zzjp) ((zzjr) this.source).zzq();
            contextBuilder.zzc(code);
            zzjr logContext = (zzjr) contextBuilder.zzi();
            this.source = logContext;
            if (value != 0L) {
                zzjp valueBuilder = (zzjp) logContext.zzq();
                valueBuilder.zze(value);
                logContext = (zzjr) valueBuilder.zzi();
            }
            sendLogEvent(event, logContext);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    public final void logEventWithFlag(zziw event, long value, boolean flag) {
        try {
            // The flag is written into the event's details through zzjz.zza, and the rebuilt event
            // is what gets sent.
            zziu eventBuilder = (zziu) event.zzq();
            zzjz detailsBuilder = (zzjz) event.zze().zzq();
            detailsBuilder.zza(flag);
            eventBuilder.zzd(detailsBuilder);
            zziw flaggedEvent = (zziw) eventBuilder.zzi();
            zzjr logContext;
            // Unlike logEventCount, nothing is stored back into source here, and a zero value
            // sends the held context unchanged.
            if (value == 0L) {
                logContext = (zzjr) this.source;
            } else {
                zzjp contextBuilder = (zzjp) ((zzjr) this.source).zzq();
                contextBuilder.zze(value);
                logContext = (zzjr) contextBuilder.zzi();
            }
            sendLogEvent(flaggedEvent, logContext);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    public final void logEventFull(zziw event, int code, long value, boolean flag) {
        try {
            zzjp contextBuilder = (zzjp) ((zzjr) this.source).zzq();
            contextBuilder.zzc(code);
            // As in logEventCount, the code is kept in source for later calls; the flag and value
            // are then applied as in logEventWithFlag.
            this.source = (zzjr) contextBuilder.zzi();
            zziu eventBuilder = (zziu) event.zzq();
            zzjz detailsBuilder = (zzjz) event.zze().zzq();
            detailsBuilder.zza(flag);
            eventBuilder.zzd(detailsBuilder);
            zziw flaggedEvent = (zziw) eventBuilder.zzi();
            zzjr logContext;
            if (value == 0L) {
                logContext = (zzjr) this.source;
            } else {
                zzjp valueBuilder = (zzjp) ((zzjr) this.source).zzq();
                valueBuilder.zze(value);
                logContext = (zzjr) valueBuilder.zzi();
            }
            sendLogEvent(flaggedEvent, logContext);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * The flow event goes out with the context currently held in source, with no null check before
     * building.
     */
    public final void logFlowEvent(zzkn flowEvent) {
        try {
            TransportHolder holder = (TransportHolder) this.target;
            zzkf zzkf = zzkh.zza();
            zzkf.zzd((zzjr) this.source);
            zzkf.zze(flowEvent);
            holder.send((zzkh) zzkf.zzi());
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    public final void sendLogEvent(zziw event, zzjr logContext) {
        // A null event is dropped without sending or logging anything.
        if (event == null) {
            return;
        }
        try {
            zzkf zzkf = zzkh.zza();
            zzkf.zzd(logContext);
            zzkf.zza(event);
            zzkh request = (zzkh) zzkf.zzi();
            ((TransportHolder) this.target).send(request);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same as sendLogEvent, but the payload is placed with zzb instead of zza.
     */
    public final void sendLogRequest(zzja zzja, zzjr logContext) {
        if (zzja == null) {
            return;
        }
        try {
            zzkf zzkf = zzkh.zza();
            zzkf.zzd(logContext);
            zzkf.zzb(zzja);
            ((TransportHolder) this.target).send((zzkh) zzkf.zzi());
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    public BillingLogger(DatabaseSession source, int kind) {
        this.source = source;
        switch (kind) {
            // Kind 7 passes 11 to the EntityInsertionAdapter, and any other kind passes 6.
            case 7:
                target = new EntityInsertionAdapter(source, 11);
                return;
            default:
                target = new EntityInsertionAdapter(source, 6);
                return;
        }
    }

    public BillingLogger(Animator target) {
        source = null;
        this.target = target;
    }

    public BillingLogger(Context context, zzjr source) {
        TransportHolder holder = new TransportHolder();
        try {
            // Requests go out as zzkh encoded as proto through ProtoTransformer. Any Throwable
            // from this setup only sets holder.failed, so construction continues and target still
            // receives the holder.
            TransportRuntime.initialize(context);
            holder.transport = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
                    .getTransport("PLAY_BILLING_LIBRARY", zzkh.class, Encoding.of("proto"), new ProtoTransformer());
        } catch (Throwable e) {
            holder.failed = true;
        }
        target = holder;
        this.source = source;
    }

    public BillingLogger(Animation source) {
        this.source = source;
        target = null;
    }

    public BillingLogger(M_2 source) {
        this.source = source;
        o0_2 flags = new o0_2();
        // cbc.a starts at zero and is overwritten before every check in findChildInRange and
        // isFullyVisible.
        flags.a = 0;
        target = flags;
    }
}
