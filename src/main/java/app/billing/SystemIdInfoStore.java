package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixralix.chatrobot.database.AppDatabase;

import app.core.ItemDao;
import app.model.UserData;

import java.lang.reflect.Method;

/** Agrupa el progreso del usuario, el acceso a SystemIdInfo y el despacho de eventos de ciclo de vida. */
public final class SystemIdInfoStore {
    /**
     * Lazily created by getInstance; only the Context constructor is used for it, so the shared
     * instance always holds an ItemDao and a String user id.
     */
    public static SystemIdInfoStore instance;

    /**
     * The three fields change meaning by constructor: database, application context, lifecycle
     * wrapper or first Method. Each method casts them to the types its own constructor stored, so
     * calling a method on an instance built another way throws ClassCastException.
     */
    public final Object context;
    public Object db;
    public Object userId;

    // Stores only the database; db and userId, the insert adapter and delete statement that
    // insertSystemIdInfo and deleteSystemIdInfo cast them to, stay unset here.
    public SystemIdInfoStore(RoomDatabase database) {
        this.context = database;
    }

    /**
     * The user id is read once at construction from the "user_info" preference; an absent key
     * yields an empty id, and later changes to the preference are not seen by this instance.
     */
    public SystemIdInfoStore(Context context) {
        this.context = context.getApplicationContext();
        this.db = AppDatabase.getInstance(context).itemDao();
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.userId = sp.getString("user_info", "");
    }

    /**
     * userId is left null here, so the first postDispatch finds no pending dispatch to run.
     */
    public SystemIdInfoStore(androidx.lifecycle.LifecycleOwner owner) {
        this.context = new androidx.lifecycle.LifecycleRegistry(owner);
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
    public UserData getOrCreateProgress() {
        ItemDao dao = (ItemDao) db;
        String id = (String) userId;
        UserData progress = dao.getUserData(id);
        if (progress == null) {
            progress = new UserData(id);
            dao.insertUserData(progress);
        }
        return progress;
    }

    /** Suma {@code delta} al total y recalcula el nivel. */
    public void addPoints(int delta) {
        UserData p = getOrCreateProgress();
        p.favorability += delta;
        int pt = p.favorability;
        // Thresholds: below 100 is level 1, 100 to 299 level 2, 300 to 599 level 3, 600 to 999
        // level 4, 1000 to 1499 level 5, 1500 and above level 6. For example 250 points gives
        // level 2. A negative delta can lower the level.
        p.favorabilityLevel = pt < 100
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
        ((ItemDao) db).update(p);
        // Achievements are refreshed only after the update is written, so they read the new
        // totals.
        AchievementStore.getInstance((Context) context).checkAchievements();
    }

    /**
     * Always returns null: the first matching row, if any, is read but nothing is built from it.
     */
    public Object getSystemIdInfo(String workSpecId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        RoomDatabase database = (RoomDatabase) context;
        database.assertNotSuspendingTransaction();
        Object result = null;
        Cursor cursor = database.query(query, null);
        try {
            int workSpecIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "work_spec_id");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "system_id");
            if (cursor.moveToFirst()) {
                String string = cursor.getString(workSpecIdIndex);
                int systemId = cursor.getInt(systemIdIndex);
            }
        } finally {
            // Closing the cursor and releasing the query run even if a column lookup throws, so
            // the pooled query is always returned.
            cursor.close();
            query.release();
        }
        return result;
    }

    public void insertSystemIdInfo(Object systemIdInfo) {
        RoomDatabase database = (RoomDatabase) context;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInsertionAdapter) db).insert(systemIdInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Ejecuta el despacho pendiente. */
    public void postDispatch(androidx.lifecycle.Lifecycle.Event event) {
        // Any dispatch still queued is run synchronously first so events keep their order.
        Runnable last = (Runnable) userId;
        if (last != null) {
            last.run();
        }
    }

    public void deleteSystemIdInfo(String workSpecId) {
        final RoomDatabase __db = (RoomDatabase) context;
        __db.assertNotSuspendingTransaction();
        final SharedSQLiteStatement __deleteSystemIdInfoAction = (SharedSQLiteStatement) userId;
        final SupportSQLiteStatement _stmt = __deleteSystemIdInfoAction.acquire();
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
