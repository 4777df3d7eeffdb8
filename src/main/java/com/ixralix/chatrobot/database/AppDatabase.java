/*
 * Room database for chat history, bills and items, reached through a lazily built, process-wide
 * instance. init and onOpened keep the callback list and the open connection in fields of this
 * class. clearAllTables empties five named tables.
 */
package com.ixralix.chatrobot.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.BillDao;
import app.dao.ChatHistoryDao;
import app.core.ItemDao;

import java.util.List;

/** The app's Room database; AppDatabase_Impl is its generated implementation. */
public abstract class AppDatabase extends RoomDatabase {
    public static AppDatabase instance;
    public volatile SupportSQLiteDatabase database;
    public List<RoomDatabase.Callback> callbacks;

    public static synchronized AppDatabase getInstance(Context context) {
        // Built once under the class lock; using the application context keeps the singleton from
        // holding an activity.
        if (instance == null) {
            // The code queries on the main thread in many places.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "chatrobot.db")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract ChatHistoryDao chatHistoryDao();

    public abstract BillDao billDao();

    public abstract ItemDao itemDao();

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
        callbacks = mCallbacks;
    }

    /** Called by the open delegate once the file is open. */
    public void onOpened(SupportSQLiteDatabase db) {
        // The invalidation tracker needs the open database before Room can notify observers of
        // table changes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Only rows are deleted; the tables and schema stay, and each DELETE runs as its own
        // statement.
        for (String table : new String[] {"ChatMessage", "user_data", "achievements", "unlock_items", "coin_bills"}) {
            db.execSQL("DELETE FROM `" + table + "`");
        }
    }
}
