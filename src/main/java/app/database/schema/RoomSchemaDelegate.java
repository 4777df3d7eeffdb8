/*
 * Builds, drops, opens and checks the SQLite schema for one of two table sets, picked by dbKind:
 * five app tables (chat messages, user data, achievements, unlock items, coin bills) or seven
 * work-scheduling tables centred on WorkSpec. Room's open helper drives the class: createAllTables
 * runs on a new file, onValidateSchema compares the live tables with a hand-built description, and
 * onOpen passes the connection to AppDatabase_Impl and then to its callbacks. Every method reads
 * the shared dbKind and database fields on each call. The CREATE statements and the expected
 * TableInfo objects describe the same schema twice, so a change to one must be matched in the
 * other.
 */
package app.database.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixralix.chatrobot.database.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Schema callbacks for one of two databases, chosen by dbKind. 0 runs the app tables, and any
 * other value falls into the work-manager tables in the default branches of createAllTables,
 * onPreMigrate and onValidateSchema. dropAllTables, onCreate and onOpen cast database to
 * AppDatabase_Impl, so the two fields are set together, as the constructor does.
 */
public final class RoomSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Read afresh by every callback, so it must not change between createAllTables and
     * onValidateSchema; otherwise one table set is created and the other is checked, and
     * validation fails on the first missing table.
     */
    public int dbKind;
    /**
     * Holds the AppDatabase_Impl.
     */
    public RoomDatabase database;

    /**
     * Leaves dbKind at 0 and database null. Callers must set database before dropAllTables, onCreate or onOpen, which
     * throw NullPointerException while it is null.
     */
    public RoomSchemaDelegate(int version) {
        // Passes the schema version to RoomOpenHelper.Delegate; this class stores no copy of it.
        super(version);
    }

    /**
     * Sets up the app-table delegate at schema version 4, tied to the given AppDatabase_Impl.
     */
    public RoomSchemaDelegate(AppDatabase_Impl database) {
        // Delegating to the int constructor must come first in Java, so both fields are assigned
        // only after the version is stored.
        this(4);
        // Repeats the field's default of 0 so the app-table branch is chosen.
        dbKind = 0;
        this.database = database;
    }

    /**
     * Runs one DDL statement at a time on db for the set chosen by dbKind, finishing with the Room
     * master row. With dbKind 0 that is five tables, one index and the master table; any other
     * value gives seven tables, six indices and the master table. IF NOT EXISTS makes a second run
     * leave existing tables as they are, without changing their columns.
     */
    public final void createAllTables(SupportSQLiteDatabase db) {
        switch (dbKind) {
            case 0: {
                // The defaults '2001' and 0 here must stay equal to the default strings given for
                // characterId and isHidden in onValidateSchema, or validation reports a mismatch right after
                // creation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`msgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `msg` TEXT, `dateStr` TEXT, `name` TEXT, `characterId` TEXT DEFAULT '2001', `isHidden` INTEGER NOT NULL DEFAULT 0)");
                // user_data uses the caller-supplied TEXT userId as its only primary key, with no
                // AUTOINCREMENT. It is the one app table whose key column is not named id or
                // msgId.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_data` (`userId` TEXT NOT NULL, `coins` INTEGER NOT NULL, `favorability` INTEGER NOT NULL, `favorabilityLevel` INTEGER NOT NULL, `totalCheckInDays` INTEGER NOT NULL, `continuousCheckInDays` INTEGER NOT NULL, `lastCheckInDate` TEXT, `totalChatCount` INTEGER NOT NULL, `todayChatCount` INTEGER NOT NULL, `lastChatDate` TEXT, `todayPurchasedVoiceQuota` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                // achievements, unlock_items and coin_bills share one layout: an auto-increment
                // INTEGER id as key, plus nullable TEXT user and item fields.
                db.execSQL("CREATE TABLE IF NOT EXISTS `achievements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `achievementId` TEXT, `userId` TEXT, `achievementType` TEXT, `isUnlocked` INTEGER NOT NULL, `unlockTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `unlock_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT, `userId` TEXT, `itemType` TEXT, `itemValue` TEXT, `isUnlocked` INTEGER NOT NULL, `unlockTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coin_bills` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `delta` INTEGER NOT NULL, `balanceAfter` INTEGER NOT NULL, `reason` TEXT, `extra` TEXT, `createTime` INTEGER NOT NULL)");
                // Non-unique, ascending on both columns. onValidateSchema expects exactly this name and column
                // order.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_coin_bills_userId_createTime` ON `coin_bills` (`userId`, `createTime`)");
                // Room keeps its own bookkeeping table next to the entity tables. It is created
                // here, but dropAllTables does not drop it.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps a single row even if this runs more
                // than once. Room's open helper reads the stored identity hash back on later opens
                // and compares it with the hash it expects for this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b26a1eb0f521f85973a20065173be06')");
                break;
            }
            // Any dbKind other than 0 ends up here, including negative values.
            default: {
                // Dependency refers to WorkSpec before that table exists. SQLite allows this
                // because foreign keys are resolved when rows are written, not when the table is
                // created.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Each child table's work_spec_id column gets its own non-unique index. The names
                // used here are the exact strings onValidateSchema looks for.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
                // The NOT NULL flags and primary key here are mirrored column for column in the
                // WorkSpec map in onValidateSchema. Change both together.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
                // Both WorkSpec indices cover a single column and are non-unique.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
                // WorkTag's key is the pair (tag, work_spec_id), so one work spec can carry many
                // tags and one tag can mark many specs.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
                // SystemIdInfo has work_spec_id as its whole primary key, so each WorkSpec has at
                // most one row here. No separate index is created for it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // WorkName's key is the pair (name, work_spec_id), and the second column also gets
                // a single-column index.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
                // WorkProgress keeps one non-null progress BLOB per work spec. The cascade removes
                // it when its WorkSpec row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Preference is the one table in this set with no foreign key, and its value
                // column may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
                // Same bookkeeping table as in the app branch, but it stores a different identity
                // hash string, so each schema records its own.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
                break;
            }
        }
    }

    /**
     * Drops the five app tables when dbKind is 0. The switch has no other branch, so for any other
     * value nothing is dropped. The app tables have no foreign keys between them, so drop order
     * does not matter, and the coin_bills index goes with its table.
     */
    public final void dropAllTables(SupportSQLiteDatabase db) {
        switch (dbKind) {
            case 0: {
                db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
                db.execSQL("DROP TABLE IF EXISTS `user_data`");
                db.execSQL("DROP TABLE IF EXISTS `achievements`");
                db.execSQL("DROP TABLE IF EXISTS `unlock_items`");
                db.execSQL("DROP TABLE IF EXISTS `coin_bills`");
                // The cast throws ClassCastException if database holds another RoomDatabase
                // subclass, and NullPointerException if it is null.
                List<RoomDatabase.Callback> callbacks = ((AppDatabase_Impl) database).callbacks;
                int i = 0;
                // A null callbacks list skips the loop entirely.
                if (callbacks != null) {
                    // The size is read once before the loop, while each element is fetched again
                    // through the field on every pass.
                    int size = callbacks.size();
                    while (i < size) {
                        RoomDatabase.Callback cb = ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Room's open helper calls this after createAllTables on a newly created file. Only the dbKind
     * 0 branch exists, and it walks the AppDatabase_Impl callback list the same way dropAllTables
     * does.
     */
    public final void onCreate(SupportSQLiteDatabase db) {
        switch (dbKind) {
            case 0: {
                List<RoomDatabase.Callback> callbacks = ((AppDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        RoomDatabase.Callback cb = ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Called each time the database is opened. For dbKind 0 it ties the connection to
     * AppDatabase_Impl and then hands it to each registered callback.
     */
    public final void onOpen(SupportSQLiteDatabase db) {
        switch (dbKind) {
            // The connection is stored on AppDatabase_Impl before onOpened(db) runs, and both
            // happen before any callback sees db, so that order is kept.
            case 0: {
                ((AppDatabase_Impl) database).database = db;
                ((AppDatabase_Impl) database).onOpened(db);
                List<RoomDatabase.Callback> callbacks = ((AppDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        RoomDatabase.Callback cb = ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        // Callbacks get onOpen in list order, all with the same db. An exception
                        // from one stops the rest.
                        cb.onOpen(db);
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Room's open helper calls this before running migrations. DBUtil.dropFtsSyncTriggers removes
     * Room's FTS content-sync triggers from db. Neither table set created here has FTS tables.
     */
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        switch (dbKind) {
            case 0: {
                // Both branches make the same call, so dbKind does not change what happens here.
                DBUtil.dropFtsSyncTriggers(db);
                break;
            }
            default: {
                DBUtil.dropFtsSyncTriggers(db);
                break;
            }
        }
    }

    /**
     * Compares the live schema with the expected one, table by table in creation order. The first
     * mismatch returns a ValidationResult with false and a message naming the table, its entity class
     * and both shapes. (true, null) is returned only when every table matches.
     */
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        switch (dbKind) {
            case 0: {
                // The HashMap capacity only matches the column count (7). Map order does not
                // matter, because TableInfo compares columns by name.
                HashMap chatMessageColumns = new HashMap(7);
                // The fourth Column argument is the column's position in the primary key, 0 for
                // columns outside it. The boolean repeats the NOT NULL flag from the CREATE
                // statement.
                chatMessageColumns.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 1, null, 1));
                chatMessageColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                chatMessageColumns.put("msg", new TableInfo.Column("msg", "TEXT", false, 0, null, 1));
                chatMessageColumns.put("dateStr", new TableInfo.Column("dateStr", "TEXT", false, 0, null, 1));
                chatMessageColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                // SQLite reports a TEXT default with its quotes, so the expected default string
                // must keep the single quotes around 2001.
                chatMessageColumns.put("characterId", new TableInfo.Column("characterId", "TEXT", false, 0, "'2001'", 1));
                // The numeric default is compared as the bare string 0, with no quotes.
                chatMessageColumns.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0, "0", 1));
                // ChatMessage is expected to have no foreign keys and no indices.
                TableInfo expectedChatMessage = new TableInfo("ChatMessage", chatMessageColumns, new HashSet(0), new HashSet(0));
                // TableInfo.read queries the live schema of db. A table that does not exist reads
                // back with no columns and fails the comparison.
                TableInfo actualChatMessage = TableInfo.read(db, "ChatMessage");
                // Returning at the first mismatch means later tables are not checked, so the
                // message reports only one problem at a time.
                if (!expectedChatMessage.equals(actualChatMessage)) {
                    // The message is the table name, the entity class name in parentheses, then
                    // the expected and found shapes on separate lines.
                    return new RoomOpenHelper.ValidationResult(false, "ChatMessage(com.ixralix.chatrobot.bean.ChatMessage).\n Expected:\n" + expectedChatMessage + "\n Found:\n" + actualChatMessage);
                }
                HashMap userDataColumns = new HashMap(11);
                // userId is non-null and sits at key position 1, following NOT NULL and PRIMARY
                // KEY(`userId`) in the CREATE statement.
                userDataColumns.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
                userDataColumns.put("coins", new TableInfo.Column("coins", "INTEGER", true, 0, null, 1));
                userDataColumns.put("favorability", new TableInfo.Column("favorability", "INTEGER", true, 0, null, 1));
                userDataColumns.put("favorabilityLevel", new TableInfo.Column("favorabilityLevel", "INTEGER", true, 0, null, 1));
                userDataColumns.put("totalCheckInDays", new TableInfo.Column("totalCheckInDays", "INTEGER", true, 0, null, 1));
                userDataColumns.put("continuousCheckInDays", new TableInfo.Column("continuousCheckInDays", "INTEGER", true, 0, null, 1));
                // Of the eleven user_data columns, only lastCheckInDate and lastChatDate are
                // nullable.
                userDataColumns.put("lastCheckInDate", new TableInfo.Column("lastCheckInDate", "TEXT", false, 0, null, 1));
                userDataColumns.put("totalChatCount", new TableInfo.Column("totalChatCount", "INTEGER", true, 0, null, 1));
                userDataColumns.put("todayChatCount", new TableInfo.Column("todayChatCount", "INTEGER", true, 0, null, 1));
                userDataColumns.put("lastChatDate", new TableInfo.Column("lastChatDate", "TEXT", false, 0, null, 1));
                userDataColumns.put("todayPurchasedVoiceQuota", new TableInfo.Column("todayPurchasedVoiceQuota", "INTEGER", true, 0, null, 1));
                TableInfo expectedUserData = new TableInfo("user_data", userDataColumns, new HashSet(0), new HashSet(0));
                TableInfo actualUserData = TableInfo.read(db, "user_data");
                if (!expectedUserData.equals(actualUserData)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_data(com.ixralix.chatrobot.bean.UserData).\n Expected:\n" + expectedUserData + "\n Found:\n" + actualUserData);
                }
                HashMap achievementsColumns = new HashMap(7);
                // The same id-at-position-1 pattern repeats for achievements, unlock_items and
                // coin_bills.
                achievementsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                achievementsColumns.put("achievementId", new TableInfo.Column("achievementId", "TEXT", false, 0, null, 1));
                achievementsColumns.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                achievementsColumns.put("achievementType", new TableInfo.Column("achievementType", "TEXT", false, 0, null, 1));
                achievementsColumns.put("isUnlocked", new TableInfo.Column("isUnlocked", "INTEGER", true, 0, null, 1));
                achievementsColumns.put("unlockTime", new TableInfo.Column("unlockTime", "INTEGER", true, 0, null, 1));
                achievementsColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                TableInfo expectedAchievements = new TableInfo("achievements", achievementsColumns, new HashSet(0), new HashSet(0));
                TableInfo actualAchievements = TableInfo.read(db, "achievements");
                if (!expectedAchievements.equals(actualAchievements)) {
                    return new RoomOpenHelper.ValidationResult(false, "achievements(com.ixralix.chatrobot.bean.Achievement).\n Expected:\n" + expectedAchievements + "\n Found:\n" + actualAchievements);
                }
                HashMap unlockItemsColumns = new HashMap(7);
                unlockItemsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                unlockItemsColumns.put("itemId", new TableInfo.Column("itemId", "TEXT", false, 0, null, 1));
                unlockItemsColumns.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                unlockItemsColumns.put("itemType", new TableInfo.Column("itemType", "TEXT", false, 0, null, 1));
                unlockItemsColumns.put("itemValue", new TableInfo.Column("itemValue", "TEXT", false, 0, null, 1));
                unlockItemsColumns.put("isUnlocked", new TableInfo.Column("isUnlocked", "INTEGER", true, 0, null, 1));
                unlockItemsColumns.put("unlockTime", new TableInfo.Column("unlockTime", "INTEGER", true, 0, null, 1));
                TableInfo expectedUnlockItems = new TableInfo("unlock_items", unlockItemsColumns, new HashSet(0), new HashSet(0));
                TableInfo actualUnlockItems = TableInfo.read(db, "unlock_items");
                if (!expectedUnlockItems.equals(actualUnlockItems)) {
                    return new RoomOpenHelper.ValidationResult(false, "unlock_items(com.ixralix.chatrobot.bean.UnlockItem).\n Expected:\n" + expectedUnlockItems + "\n Found:\n" + actualUnlockItems);
                }
                HashMap coinBillsColumns = new HashMap(7);
                coinBillsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                coinBillsColumns.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                coinBillsColumns.put("delta", new TableInfo.Column("delta", "INTEGER", true, 0, null, 1));
                coinBillsColumns.put("balanceAfter", new TableInfo.Column("balanceAfter", "INTEGER", true, 0, null, 1));
                coinBillsColumns.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
                coinBillsColumns.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
                coinBillsColumns.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                // coin_bills is expected to have no foreign keys but exactly one index.
                HashSet coinBillsForeignKeys = new HashSet(0);
                HashSet coinBillsIndices = new HashSet(1);
                // false marks the index non-unique. The column list and the ASC order list pair up
                // position by position, matching the CREATE INDEX in createAllTables.
                coinBillsIndices.add(new TableInfo.Index("index_coin_bills_userId_createTime", false, Arrays.asList("userId", "createTime"), Arrays.asList("ASC", "ASC")));
                // The coin_bills index name, its uniqueness flag, its column order (userId, then
                // createTime) and its sort orders all have to match for equals to pass.
                TableInfo expectedCoinBills = new TableInfo("coin_bills", coinBillsColumns, coinBillsForeignKeys, coinBillsIndices);
                TableInfo actualCoinBills = TableInfo.read(db, "coin_bills");
                if (!expectedCoinBills.equals(actualCoinBills)) {
                    return new RoomOpenHelper.ValidationResult(false, "coin_bills(com.ixralix.chatrobot.bean.CoinBill).\n Expected:\n" + expectedCoinBills + "\n Found:\n" + actualCoinBills);
                }
                // Reached only after all five app tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            default: {
                // Work-scheduling tables are checked in the same order they are created, starting
                // with Dependency.
                HashMap dependencyColumns = new HashMap(2);
                dependencyColumns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                // prerequisite_id is at key position 2, after work_spec_id, as in PRIMARY
                // KEY(`work_spec_id`, `prerequisite_id`). Swapping the positions fails validation.
                dependencyColumns.put("prerequisite_id", new TableInfo.Column("prerequisite_id", "TEXT", true, 2, null, 1));
                HashSet dependencyForeignKeys = new HashSet(2);
                // Two separate keys to the same parent, one per column. Both carry CASCADE for
                // update and delete, as declared in createAllTables.
                dependencyForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                dependencyForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
                HashSet dependencyIndices = new HashSet(2);
                // These indices are built with no explicit order list, unlike the coin_bills
                // index.
                dependencyIndices.add(new TableInfo.Index("index_Dependency_work_spec_id", false, Arrays.asList("work_spec_id")));
                dependencyIndices.add(new TableInfo.Index("index_Dependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
                TableInfo expectedDependency = new TableInfo("Dependency", dependencyColumns, dependencyForeignKeys, dependencyIndices);
                TableInfo actualDependency = TableInfo.read(db, "Dependency");
                if (!expectedDependency.equals(actualDependency)) {
                    return new RoomOpenHelper.ValidationResult(false, "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + expectedDependency + "\n Found:\n" + actualDependency);
                }
                // WorkSpec expects 25 columns, the same count as its CREATE statement. The map is
                // keyed by column name, so a duplicate name would overwrite an entry rather than
                // add one.
                HashMap workSpecColumns = new HashMap(25);
                workSpecColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                workSpecColumns.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("worker_class_name", new TableInfo.Column("worker_class_name", "TEXT", true, 0, null, 1));
                // input_merger_class_name, required_network_type and content_uri_triggers are the
                // only nullable WorkSpec columns, matching the three columns without NOT NULL in
                // the CREATE statement.
                workSpecColumns.put("input_merger_class_name", new TableInfo.Column("input_merger_class_name", "TEXT", false, 0, null, 1));
                workSpecColumns.put("input", new TableInfo.Column("input", "BLOB", true, 0, null, 1));
                workSpecColumns.put("output", new TableInfo.Column("output", "BLOB", true, 0, null, 1));
                workSpecColumns.put("initial_delay", new TableInfo.Column("initial_delay", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("interval_duration", new TableInfo.Column("interval_duration", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("flex_duration", new TableInfo.Column("flex_duration", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("run_attempt_count", new TableInfo.Column("run_attempt_count", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("backoff_policy", new TableInfo.Column("backoff_policy", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("backoff_delay_duration", new TableInfo.Column("backoff_delay_duration", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("period_start_time", new TableInfo.Column("period_start_time", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("minimum_retention_duration", new TableInfo.Column("minimum_retention_duration", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("schedule_requested_at", new TableInfo.Column("schedule_requested_at", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("run_in_foreground", new TableInfo.Column("run_in_foreground", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("out_of_quota_policy", new TableInfo.Column("out_of_quota_policy", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("required_network_type", new TableInfo.Column("required_network_type", "INTEGER", false, 0, null, 1));
                workSpecColumns.put("requires_charging", new TableInfo.Column("requires_charging", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("requires_device_idle", new TableInfo.Column("requires_device_idle", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("requires_battery_not_low", new TableInfo.Column("requires_battery_not_low", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("requires_storage_not_low", new TableInfo.Column("requires_storage_not_low", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("trigger_content_update_delay", new TableInfo.Column("trigger_content_update_delay", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("trigger_max_content_delay", new TableInfo.Column("trigger_max_content_delay", "INTEGER", true, 0, null, 1));
                workSpecColumns.put("content_uri_triggers", new TableInfo.Column("content_uri_triggers", "BLOB", false, 0, null, 1));
                // WorkSpec is the parent of the other tables and has no foreign keys of its own.
                HashSet workSpecForeignKeys = new HashSet(0);
                HashSet workSpecIndices = new HashSet(2);
                workSpecIndices.add(new TableInfo.Index("index_WorkSpec_schedule_requested_at", false, Arrays.asList("schedule_requested_at")));
                workSpecIndices.add(new TableInfo.Index("index_WorkSpec_period_start_time", false, Arrays.asList("period_start_time")));
                TableInfo expectedWorkSpec = new TableInfo("WorkSpec", workSpecColumns, workSpecForeignKeys, workSpecIndices);
                TableInfo actualWorkSpec = TableInfo.read(db, "WorkSpec");
                if (!expectedWorkSpec.equals(actualWorkSpec)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + expectedWorkSpec + "\n Found:\n" + actualWorkSpec);
                }
                // WorkTag's key positions follow its CREATE statement: tag at 1, work_spec_id at
                // 2.
                HashMap workTagColumns = new HashMap(2);
                workTagColumns.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, 1));
                workTagColumns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet workTagForeignKeys = new HashSet(1);
                // Each child table's key to WorkSpec maps one local column to WorkSpec.id, with
                // CASCADE for both update and delete.
                workTagForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet workTagIndices = new HashSet(1);
                workTagIndices.add(new TableInfo.Index("index_WorkTag_work_spec_id", false, Arrays.asList("work_spec_id")));
                TableInfo expectedWorkTag = new TableInfo("WorkTag", workTagColumns, workTagForeignKeys, workTagIndices);
                TableInfo actualWorkTag = TableInfo.read(db, "WorkTag");
                if (!expectedWorkTag.equals(actualWorkTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + expectedWorkTag + "\n Found:\n" + actualWorkTag);
                }
                HashMap systemIdInfoColumns = new HashMap(2);
                systemIdInfoColumns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                systemIdInfoColumns.put("system_id", new TableInfo.Column("system_id", "INTEGER", true, 0, null, 1));
                HashSet systemIdInfoForeignKeys = new HashSet(1);
                systemIdInfoForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                // SystemIdInfo expects no index, since its CREATE statement defines none.
                HashSet systemIdInfoIndices = new HashSet(0);
                TableInfo expectedSystemIdInfo = new TableInfo("SystemIdInfo", systemIdInfoColumns, systemIdInfoForeignKeys, systemIdInfoIndices);
                TableInfo actualSystemIdInfo = TableInfo.read(db, "SystemIdInfo");
                if (!expectedSystemIdInfo.equals(actualSystemIdInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + expectedSystemIdInfo + "\n Found:\n" + actualSystemIdInfo);
                }
                // WorkName has the same shape as WorkTag: a two-column key, one foreign key and
                // one index on work_spec_id.
                HashMap workNameColumns = new HashMap(2);
                workNameColumns.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
                workNameColumns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 2, null, 1));
                HashSet workNameForeignKeys = new HashSet(1);
                workNameForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet workNameIndices = new HashSet(1);
                workNameIndices.add(new TableInfo.Index("index_WorkName_work_spec_id", false, Arrays.asList("work_spec_id")));
                TableInfo expectedWorkName = new TableInfo("WorkName", workNameColumns, workNameForeignKeys, workNameIndices);
                TableInfo actualWorkName = TableInfo.read(db, "WorkName");
                if (!expectedWorkName.equals(actualWorkName)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + expectedWorkName + "\n Found:\n" + actualWorkName);
                }
                HashMap workProgressColumns = new HashMap(2);
                workProgressColumns.put("work_spec_id", new TableInfo.Column("work_spec_id", "TEXT", true, 1, null, 1));
                // progress is a non-null BLOB, matching BLOB NOT NULL in the CREATE statement.
                workProgressColumns.put("progress", new TableInfo.Column("progress", "BLOB", true, 0, null, 1));
                HashSet workProgressForeignKeys = new HashSet(1);
                workProgressForeignKeys.add(new TableInfo.ForeignKey("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                // WorkProgress, like SystemIdInfo, expects a foreign key but no index.
                HashSet workProgressIndices = new HashSet(0);
                TableInfo expectedWorkProgress = new TableInfo("WorkProgress", workProgressColumns, workProgressForeignKeys, workProgressIndices);
                TableInfo actualWorkProgress = TableInfo.read(db, "WorkProgress");
                if (!expectedWorkProgress.equals(actualWorkProgress)) {
                    return new RoomOpenHelper.ValidationResult(false, "WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + expectedWorkProgress + "\n Found:\n" + actualWorkProgress);
                }
                HashMap preferenceColumns = new HashMap(2);
                // key is a non-null TEXT primary key at position 1.
                preferenceColumns.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
                // long_value is nullable, matching the bare INTEGER column with no NOT NULL in createAllTables.
                preferenceColumns.put("long_value", new TableInfo.Column("long_value", "INTEGER", false, 0, null, 1));
                // Preference is expected to have neither foreign keys nor indices.
                TableInfo expectedPreference = new TableInfo("Preference", preferenceColumns, new HashSet(0), new HashSet(0));
                TableInfo actualPreference = TableInfo.read(db, "Preference");
                if (!expectedPreference.equals(actualPreference)) {
                    return new RoomOpenHelper.ValidationResult(false, "Preference(androidx.work.impl.model.Preference).\n Expected:\n" + expectedPreference + "\n Found:\n" + actualPreference);
                }
                // Reached only when all seven work-scheduling tables have matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }
    }
}
