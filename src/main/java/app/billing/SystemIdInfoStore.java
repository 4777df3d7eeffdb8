package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import androidx.lifecycle.w_2;

import com.ixralix.chatrobot.database.AppDatabase;

import data.DeleteSystemIdStatement;
import data.SystemIdInsertAdapter;
import data.UserProgressDao;
import dbutil.CursorColumns;
import model.UserProgress;
import sqlite.CompiledStatement;
import storage.SqlDatabase;
import storage.SqlQuery;
import storage.SqlStatementHolder;
import work.SystemIdEntry;

import java.lang.reflect.Method;

/** Agrupa el progreso del usuario, el acceso a SystemIdInfo y el despacho de eventos de ciclo de vida. */
public final class SystemIdInfoStore {
    /**
     * Lazily created by getInstance; only the Context constructor is used for it, so the shared
     * instance always holds a UserProgressDao and a String user id.
     */
    public static SystemIdInfoStore instance;

    /**
     * The three fields change meaning by constructor: database, application context, lifecycle
     * wrapper or first Method. Each method casts them to the types its own constructor stored, so
     * calling a method on an instance built another way throws ClassCastException.
     */
    public final Object context;
    public final Object db;
    public Object userId;

    public SystemIdInfoStore(SqlDatabase database) {
        this.context = database;
        this.db = new SystemIdInsertAdapter(database, 7);
        this.userId = new DeleteSystemIdStatement(database, 1);
    }

    /**
     * The user id is read once at construction from the "user_info" preference; an absent key
     * yields an empty id, and later changes to the preference are not seen by this instance.
     */
    public SystemIdInfoStore(Context context) {
        this.context = context.getApplicationContext();
        this.db = AppDatabase.getInstance(context).userProgressDao();
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.userId = sp.getString("user_info", "");
    }

    /**
     * userId is left null here, so the first postDispatch finds no pending dispatch to run.
     */
    public SystemIdInfoStore(androidx.lifecycle.k_2 owner) {
        this.context = new androidx.lifecycle.m_2(owner);
        this.db = new Handler();
    }

    public SystemIdInfoStore(Method firstMethod, Method secondMethod, Method thirdMethod) {
        this.context = firstMethod;
        this.db = secondMethod;
        this.userId = thirdMethod;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the application context is
     * stored so no Activity is retained.
     */
    public static synchronized SystemIdInfoStore getInstance(Context context) {
        if (instance == null) instance = new SystemIdInfoStore(context.getApplicationContext());
        return instance;
    }

    /** Devuelve el progreso del usuario actual, creándolo si no existe. */
    public UserProgress getOrCreateProgress() {
        UserProgressDao dao = (UserProgressDao) db;
        String id = (String) userId;
        UserProgress progress = dao.findByUserId(id);
        if (progress == null) {
            progress = new UserProgress(id);
            dao.insert(progress);
        }
        return progress;
    }

    /** Suma {@code delta} al total y recalcula el nivel. */
    public void addPoints(int delta) {
        UserProgress p = getOrCreateProgress();
        p.points += delta;
        int pt = p.points;
        // Thresholds: below 100 is level 1, 100 to 299 level 2, 300 to 599 level 3, 600 to 999
        // level 4, 1000 to 1499 level 5, 1500 and above level 6. For example 250 points gives
        // level 2. A negative delta can lower the level.
        p.level = pt < 100
                ? 1
                : pt < 300
                ? 2
                : pt < 600
                ? 3
                : pt < 1000
                ? 4
                : pt < 1500
                ? 5
                : 6;
        ((UserProgressDao) db).update(p);
        // Achievements are refreshed only after the update is written, so they read the new
        // totals.
        AchievementStore.getInstance((Context) context).refresh();
    }

    /**
     * Returns null when no row matches; only the first row is read.
     */
    public SystemIdEntry getSystemIdInfo(String workSpecId) {
        SqlQuery query = SqlQuery.acquire(1,
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        SqlDatabase database = (SqlDatabase) context;
        database.assertNotSuspendingTransaction();
        SystemIdEntry result = null;
        Cursor cursor = database.query(query, null);
        try {
            int workSpecIdIndex = CursorColumns.indexOrThrow(cursor, "work_spec_id");
            int systemIdIndex = CursorColumns.indexOrThrow(cursor, "system_id");
            if (cursor.moveToFirst()) {
                String string = cursor.getString(workSpecIdIndex);
                int systemId = cursor.getInt(systemIdIndex);
                result = new SystemIdEntry(string, systemId);
            }
        } finally {
            // Closing the cursor and releasing the query run even if a column lookup throws, so
            // the pooled query is always returned.
            cursor.close();
            query.release();
        }
        return result;
    }

    public void insertSystemIdInfo(SystemIdEntry systemIdInfo) {
        SqlDatabase database = (SqlDatabase) context;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((SystemIdInsertAdapter) db).insert(systemIdInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Ejecuta el despacho pendiente y encola el nuevo al frente de la cola. */
    public void postDispatch(androidx.lifecycle.g_2 event) {
        // Any dispatch still queued is run synchronously first so events keep their order; it may
        // then also run again when the Handler reaches it.
        w_2 last = (w_2) userId;
        if (last != null) {
            last.run();
        }
        w_2 next = new w_2((androidx.lifecycle.m_2) context, event);
        userId = next;
        ((Handler) db).postAtFrontOfQueue(next);
    }

    public void deleteSystemIdInfo(String workSpecId) {
        final SqlDatabase __db = (SqlDatabase) context;
        __db.assertNotSuspendingTransaction();
        final SqlStatementHolder __deleteSystemIdInfoAction = (DeleteSystemIdStatement) userId;
        final CompiledStatement _stmt = __deleteSystemIdInfoAction.acquire();
        if (workSpecId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, workSpecId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released after the transaction ends, also on failure, so the holder
            // can reuse it.
            __deleteSystemIdInfoAction.release(_stmt);
        }
    }
}
