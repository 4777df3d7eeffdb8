package logging;

import app.billing.BillingManager;
import billing.ResultCallback;
import client.BillingStateListener;
import client.ClientCallback;
import client.SetupResult;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both fields change meaning with the constructor used; each method casts them to its own types,
 * so calling it on an instance built by another constructor fails with ClassCastException.
 */
public final class BillingLogger implements BillingStateListener, t_2, ClientCallback {
    public static BillingLogger instance;
    public Object source;
    public Object target;

    public BillingLogger(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    /**
     * The first state goes through setState, so the live data and the future get it the same way
     * later states do.
     */
    public BillingLogger() {
        source = new MutableLiveData();
        target = new ResultFuture();
        setState(t_2.e);
    }

    /**
     * Scores a move for player at (row, col) on a 15x15 board where 0 is empty. Per direction, the
     * run counts the cell plus up to four contiguous stones each way. Five or more scores 100000;
     * otherwise an open run scores 10^threat, a run blocked at one end 10^(threat-1), and one
     * blocked at both ends 0. E.g. three in a row blocked on one side scores 100.
     */
    public static int scoreCell(int[][] board, int row, int col, int player) {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        int score = 0;

        for (int[] dir : directions) {
            // The stone at (row, col) counts as part of the line.
            int threat = 1;
            int blockedEnds = 0;

            // The run stops at the first cell not held by player; an empty cell leaves that end
            // open.
            for (int i = 1; i < 5; i++) {
                int r = row + i * dir[0];
                int col0 = col + i * dir[1];
                // The board edge counts as a blocked end.
                if (r < 0 || r >= 15 || col0 < 0 || col0 >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][col0];
                if (cell == player) {
                    threat++;
                } else {
                    if (cell != 0) {
                        blockedEnds++;
                    }
                    break;
                }
            }

            for (int i = 1; i < 5; i++) {
                int r = row - i * dir[0];
                int col0 = col - i * dir[1];
                if (r < 0 || r >= 15 || col0 < 0 || col0 >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][col0];
                if (cell == player) {
                    threat++;
                } else {
                    if (cell != 0) {
                        blockedEnds++;
                    }
                    break;
                }
            }

            int lineScore = 0;
            if (threat >= 5) {
                lineScore = 100000;
            } else if (blockedEnds == 0) {
                lineScore = threat == 1 ? 10 : threat == 2 ? 100 : threat == 3 ? 1000 : threat == 4 ? 10000 : 0;
            } else if (blockedEnds == 1) {
                lineScore = threat == 1 ? 1 : threat == 2 ? 10 : threat == 3 ? 100 : threat == 4 ? 1000 : 0;
            }

            score += lineScore;
        }

        return score;
    }

    /**
     * Builds the instance once from a UTF-8 resource read as char pairs: source maps the first of
     * each pair to the second, target maps back.
     */
    public static BillingLogger getInstance() throws IOException {
        if (instance == null) {
            BillingLogger temp = new BillingLogger(0);
            ArrayList<Character> defKey = new ArrayList<>();
            BufferedReader configReader = new BufferedReader(new InputStreamReader(
                    BillingLogger.class.getResourceAsStream("/cfg/ts.tab"), "UTF-8"));
            int nextChar;
            while ((nextChar = configReader.read()) != -1) {
                defKey.add((char) nextChar);
            }
            configReader.close();
            // Pairs need an even count; e.g. "abcd" gives a to b and c to d.
            if ((defKey.size() % 2) != 0) {
                throw new RuntimeException("The conversion table may be damaged or not exists");
            }
            temp.source = new HashMap<Character, Character>();
            temp.target = new HashMap<Character, Character>();
            // A char repeated in later pairs overwrites its earlier mapping.
            for (int i = 0; i < defKey.size(); i += 2) {
                ((HashMap<Character, Character>) temp.source).put(defKey.get(i), defKey.get(i + 1));
                ((HashMap<Character, Character>) temp.target).put(defKey.get(i + 1), defKey.get(i));
            }
            instance = temp;
        }
        return instance;
    }

    /**
     * Walks from start toward end, end excluded, in either direction. Returns the first child
     * passing the firstFlag check, else the last passing the firstValue check, else null; a zero
     * flag skips its check, and start equal to end returns null.
     */
    public final View findChildInRange(int start, int end, int firstFlag, int firstValue) {
        M_2 layoutManager = (M_2) this.source;
        int rlPadEnd = layoutManager.e();
        int rlPadStart = layoutManager.d();
        int direction = (end > start) ? 1 : -1;
        View fallback = null;

        for (int i = start; i != end; i += direction) {
            View child = layoutManager.a(i);
            int left = layoutManager.c(child);
            int right = layoutManager.b(child);

            // One checker is refilled for each child, so after return it holds the last child's
            // bounds.
            o0_2 cbc = (o0_2) this.target;
            cbc.b = rlPadEnd;
            cbc.c = rlPadStart;
            cbc.d = left;
            cbc.e = right;

            if (firstFlag != 0) {
                cbc.a = firstFlag;
                if (cbc.a()) {
                    return child;
                }
            }

            if (firstValue != 0) {
                cbc.a = firstValue;
                if (cbc.a()) {
                    fallback = child;
                }
            }
        }

        return fallback;
    }

    @Override
    public final void onBillingSetupFinished(SetupResult result) {
        int responseCode = result.responseCode;

        ResultCallback verificationCallback = (ResultCallback) this.source;
        // Code 0 queries subscription details even with a null callback; other codes report the
        // debug message with a null result.
        if (responseCode == 0) {
            BillingManager manager = (BillingManager) this.target;
            manager.querySubscriptionDetails(verificationCallback);
        } else if (verificationCallback != null) {
            String errorMsg = result.debugMessage;
            verificationCallback.onResult(null, errorMsg);
        }
    }

    public final Long getLongPreference(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, name);
        DatabaseSession session = (DatabaseSession) this.source;
        session.assertNotSuspendingTransaction();
        Cursor cursor = session.query(query, null);
        try {
            // Null when no row matches or the stored value is SQL NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            // The cursor closes before the query is released, and both run even when reading
            // throws.
            cursor.close();
            query.release();
        }
    }

    public final ArrayList<String> getTagsForWorkSpec(String workSpecId) {
        RoomSQLiteQuery query;
        query = RoomSQLiteQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id binds SQL NULL, which "=?" never matches, so the list comes back empty.
        if (workSpecId == null) {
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
        // Commits only if insert returns normally; endTransaction in finally rolls back on a
        // throw.
        session.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.target).insert(record);
            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A disconnect is reported as a null result with a fixed message.
        ResultCallback callback = (ResultCallback) this.source;
        if (callback != null) {
            callback.onResult(null, "BillingServiceDisconnected");
        }
    }

    public final boolean isFullyVisible(View view) {
        M_2 layoutManager = (M_2) this.source;
        int rlPadEnd = layoutManager.e();
        int rlPadStart = layoutManager.d();
        int left = layoutManager.c(view);
        int right = layoutManager.b(view);

        o0_2 cbc = (o0_2) this.target;
        cbc.b = rlPadEnd;
        cbc.c = rlPadStart;
        cbc.d = left;
        cbc.e = right;
        cbc.a = 24579; // 0x6003
        return cbc.a();
    }

    /**
     * Maps each char through target; chars without an entry pass through unchanged, so output
     * length equals input length.
     */
    public final String reverseTranslate(String input) {
        char[] defchar = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char index = input.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.target;
            Character defMapping = index;
            if (table.get(index) != null) {
                defMapping = table.get(defMapping);
            }
            defchar[i] = defMapping;
        }
        final String originalText = new String(defchar);
        return originalText;
    }

    public final void setState(OperationState state) {
        LiveData status = (MutableLiveData) this.source;
        boolean needsPost;
        // Test and write share the lock on a, so two callers cannot both see d equal to h and both
        // post.
        synchronized (status.a) {
            needsPost = status.d == LiveData.h;
            status.d = state;
        }
        if (needsPost) {
            ArchTaskExecutor.getInstance().postToMainThread(status.g);
        }
        // s_2 states complete the future with the state, q_2 states fail it with b, and any other
        // state leaves it pending.
        if (state instanceof s_2) {
            ((ResultFuture) this.target).set((s_2) state);
        } else if (state instanceof androidx.work.q_2) {
            androidx.work.q_2 failure = (androidx.work.q_2) state;
            ((ResultFuture) this.target).setException(failure.b);
        }
    }

    /**
     * Maps through source, the inverse of reverseTranslate's table; unmapped chars pass through.
     */
    public final String translate(String original) {
        char[] defchar = new char[original.length()];
        for (int i = 0; i < original.length(); i++) {
            char index = original.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.source;
            Character defMapping = index;
            if (table.get(index) != null) {
                defMapping = table.get(defMapping);
            }
            defchar[i] = defMapping;
        }
        final String encodedText = new String(defchar);
        return encodedText;
    }

    /**
     * Logging never throws to the caller; failures are only logged.
     */
    public final void logEvent(zziw event) {
        try {
            sendLogEvent(event, (zzjr) this.source);
        } catch (Throwable th) {
            zzc.zzp("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * The code is stored back into source, so it applies to every later event; value goes only
     * into this event's copy and only when nonzero.
     */
    public final void logEventCount(zziw event, int code, long value) {
        try {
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

    /**
     * Neither context change is stored; flag goes into a copy of the event's details.
     */
    public final void logEventWithFlag(zziw event, long value, boolean flag) {
        try {
            zziu eventBuilder = (zziu) event.zzq();
            zzjz detailsBuilder = (zzjz) event.zze().zzq();
            detailsBuilder.zza(flag);
            eventBuilder.zzd(detailsBuilder);
            zziw flaggedEvent = (zziw) eventBuilder.zzi();
            zzjr logContext;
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

    /**
     * As logEventCount: the code persists in source, value stays with this event, and flag marks
     * this event's copy.
     */
    public final void logEventFull(zziw event, int code, long value, boolean flag) {
        try {
            zzjp contextBuilder = (zzjp) ((zzjr) this.source).zzq();
            contextBuilder.zzc(code);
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

    /**
     * A null event is dropped without sending.
     */
    public final void sendLogEvent(zziw event, zzjr logContext) {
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

    public BillingLogger(BillingManager target, ResultCallback source) {
        this.target = target;
        this.source = source;
    }

    public BillingLogger(DatabaseSession source, int kind) {
        this.source = source;
        switch (kind) {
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

    /**
     * A failure while setting up the transport marks the holder failed instead of throwing, so
     * construction always succeeds.
     */
    public BillingLogger(Context context, zzjr source) {
        TransportHolder holder = new TransportHolder();
        try {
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

    /**
     * The checker starts with flag 0; each method sets its own flag before checking.
     */
    public BillingLogger(M_2 source) {
        this.source = source;
        o0_2 flags = new o0_2();
        flags.a = 0;
        target = flags;
    }

    /**
     * Leaves both fields null for getInstance to fill.
     */
    public BillingLogger(int ignored) {}
}
