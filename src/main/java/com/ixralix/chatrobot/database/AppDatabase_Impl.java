/*
 * Supplies the Room database with its concrete parts: an invalidation tracker over five tables, an
 * SQLite open helper built from the configuration, empty auto-migration and type-converter lists,
 * and one lazily created instance of each DAO. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. Callers then fetch DAOs through the three
 * accessors, which lock on the database object and cache each DAO in a volatile field so later
 * calls skip locking.
 */
package com.ixralix.chatrobot.database;

import app.dao.ChatHistoryDao;
import app.db.BillDao;
import app.core.ItemDao;

import app.database.schema.RoomSchemaDelegate;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Cached DAO instances are volatile so that a thread reading them outside the lock sees a
     * fully published object.
     */
    public volatile ChatHistoryDao chatHistoryDao;

    public volatile BillDao billDao;

    public volatile ItemDao itemDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables and no views, so change
        // notifications come only from the five named tables.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "ChatMessage", "user_data", "achievements", "unlock_items", "coin_bills");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings go to RoomOpenHelper as the identity hash and the legacy hash, which it
        // compares with those stored in the database file when opening.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomSchemaDelegate(this), "0b26a1eb0f521f85973a20065173be06", "c2b2c3139729e0acf6bf151c616e57e2");
        Context context = configuration.context;
        // roomOpenHelper is the callback, so create, upgrade and open events reach the schema
        // delegate, while the configuration's factory supplies the SQLite implementation.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(roomOpenHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final List getAutoMigrations(Map map) {
        // There are no auto-migrations: the spec map is ignored and an empty list is returned.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap typeConvertersMap = new HashMap();
        // Every DAO maps to an empty list, so none of them needs a converter from the builder.
        typeConvertersMap.put(ChatHistoryDao.class, Collections.emptyList());
        typeConvertersMap.put(ItemDao.class, Collections.emptyList());
        typeConvertersMap.put(BillDao.class, Collections.emptyList());
        return typeConvertersMap;
    }

    @Override // com.ixralix.chatrobot.database.AppDatabase
    public final ChatHistoryDao chatHistoryDao() {
        ChatHistoryDao chatHistoryDao;
        // This is double-checked locking. The unlocked read serves later calls, and the second
        // check under the lock keeps two threads that both saw null from creating two DAOs.
        if (this.chatHistoryDao != null) {
            return this.chatHistoryDao;
        }
        synchronized (this) {
            if (this.chatHistoryDao == null) {
                this.chatHistoryDao = new ChatHistoryDao(this);
            }
            chatHistoryDao = this.chatHistoryDao;
        }
        return chatHistoryDao;
    }

    @Override // com.ixralix.chatrobot.database.AppDatabase
    public final BillDao billDao() {
        BillDao billDao;
        if (this.billDao != null) {
            return this.billDao;
        }
        synchronized (this) {
            if (this.billDao == null) {
                this.billDao = new BillDao(this, 0);
            }
            billDao = this.billDao;
        }
        return billDao;
    }

    @Override // com.ixralix.chatrobot.database.AppDatabase
    public final ItemDao itemDao() {
        ItemDao itemDao;
        if (this.itemDao != null) {
            return this.itemDao;
        }
        synchronized (this) {
            if (this.itemDao == null) {
                this.itemDao = new ItemDao(this);
            }
            itemDao = this.itemDao;
        }
        return itemDao;
    }
}
