package app.database.schema;

import app.text.BillingLogger;

import app.database.DatabaseSession;

import app.table.ColumnInfo;
import app.table.ForeignKeyInfo;
import app.table.IndexInfo;
import app.table.RoundOutlineProvider;

import androidx.work.impl.WorkDatabase_Impl;

import app.sqlite.PointsManager;

import com.ixralix.chatrobot.database.AppDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.callback.DatabaseCallback;

/**
 * Schema callbacks for one of two databases, chosen by dbKind. 0 runs the app tables, and any
 * other value falls into the work-manager tables in each default branch. Methods b, c and d cast
 * database to the type that matches dbKind, so the two fields must be set together, as the
 * kind-specific constructors do.
 */
public final class RoomSchemaDelegate {
    public int dbKind;
    /**
     * Holds an AppDatabase_Impl when dbKind is 0 and a WorkDatabase_Impl otherwise. A mismatched
     * pair throws ClassCastException in b, c and d.
     */
    public DatabaseSession database;
    public final int version;

    /**
     * Leaves dbKind at 0 and database null. Callers must set database before b, c or d, which
     * throw NullPointerException while it is null.
     */
    public RoomSchemaDelegate(int version) {
        this.version = version;
    }

    /**
     * Work schema at version 12. dbKind 1 routes every method to its default branch.
     */
    public RoomSchemaDelegate(WorkDatabase_Impl database) {
        this(12);
        dbKind = 1;
        this.database = database;
    }

    /**
     * App schema at version 4.
     */
    public RoomSchemaDelegate(AppDatabase_Impl database) {
        this(4);
        dbKind = 0;
        this.database = database;
    }

    /**
     * Creates the full schema for the selected kind. Every statement uses IF NOT EXISTS, so on a
     * file that already holds some of these tables it skips those and creates only the rest.
     */
    public final void a(PointsManager db) {
        switch (dbKind) {
            case 0: {
                // The defaults '2001' and 0 here must stay equal to the default strings given for
                // characterId and isHidden in f, or validation reports a mismatch right after
                // creation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`msgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `msg` TEXT, `dateStr` TEXT, `name` TEXT, `characterId` TEXT DEFAULT '2001', `isHidden` INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_data` (`userId` TEXT NOT NULL, `coins` INTEGER NOT NULL, `favorability` INTEGER NOT NULL, `favorabilityLevel` INTEGER NOT NULL, `totalCheckInDays` INTEGER NOT NULL, `continuousCheckInDays` INTEGER NOT NULL, `lastCheckInDate` TEXT, `totalChatCount` INTEGER NOT NULL, `todayChatCount` INTEGER NOT NULL, `lastChatDate` TEXT, `todayPurchasedVoiceQuota` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `achievements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `achievementId` TEXT, `userId` TEXT, `achievementType` TEXT, `isUnlocked` INTEGER NOT NULL, `unlockTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `unlock_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT, `userId` TEXT, `itemType` TEXT, `itemValue` TEXT, `isUnlocked` INTEGER NOT NULL, `unlockTime` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `coin_bills` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `delta` INTEGER NOT NULL, `balanceAfter` INTEGER NOT NULL, `reason` TEXT, `extra` TEXT, `createTime` INTEGER NOT NULL)");
                // Non-unique, ascending on both columns. f expects exactly this name and column
                // order.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_coin_bills_userId_createTime` ON `coin_bills` (`userId`, `createTime`)");
                // room_master_table keeps one row under id 42, and INSERT OR REPLACE overwrites it
                // rather than adding a second. The hash has to change whenever any table
                // definition in this branch changes, so that a stored file can be told apart from
                // the current schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b26a1eb0f521f85973a20065173be06')");
                break;
            }
            default: {
                // Dependency declares foreign keys to WorkSpec before WorkSpec exists. SQLite
                // resolves foreign key targets when rows are written, not at CREATE time, so this
                // order is accepted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
                // The NOT NULL flags and primary key here are mirrored column for column in the
                // WorkSpec map in f. Change both together.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
                // Same single-row rule as the app branch, with the work schema's own hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
                break;
            }
        }
    }

    /**
     * Drops every entity table of the selected kind. Dropping a table also drops its indexes, so
     * no DROP INDEX is needed. room_master_table is left in place.
     */
    public final void b(PointsManager db) {
        switch (dbKind) {
            case 0: {
                db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
                db.execSQL("DROP TABLE IF EXISTS `user_data`");
                db.execSQL("DROP TABLE IF EXISTS `achievements`");
                db.execSQL("DROP TABLE IF EXISTS `unlock_items`");
                db.execSQL("DROP TABLE IF EXISTS `coin_bills`");
                // size is read once, while the callbacks field is read again on each pass, so the
                // list must not shrink while the loop runs. A null entry throws
                // NullPointerException at getClass.
                List<DatabaseCallback> callbacks = ((AppDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
            default: {
                db.execSQL("DROP TABLE IF EXISTS `Dependency`");
                db.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
                db.execSQL("DROP TABLE IF EXISTS `WorkTag`");
                db.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
                db.execSQL("DROP TABLE IF EXISTS `WorkName`");
                db.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
                db.execSQL("DROP TABLE IF EXISTS `Preference`");
                List<DatabaseCallback> callbacks = ((WorkDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((WorkDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Walks the registered callbacks of the selected kind without touching the schema. db is not
     * used.
     */
    public final void c(PointsManager db) {
        // session and database are the same reference here. The list is read through session and
        // each entry through database.
        DatabaseSession session = database;
        switch (dbKind) {
            case 0: {
                List<DatabaseCallback> callbacks = ((AppDatabase_Impl) session).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
            default: {
                List<DatabaseCallback> callbacks = ((WorkDatabase_Impl) session).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((WorkDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Runs on every open. It stores db on the database object and calls onOpened before any
     * callback runs, so callbacks always see an opened database.
     */
    public final void d(PointsManager db) {
        switch (dbKind) {
            case 0: {
                ((AppDatabase_Impl) database).database = db;
                ((AppDatabase_Impl) database).onOpened(db);
                List<DatabaseCallback> callbacks = ((AppDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((AppDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        // onOpen receives the same db once per registered callback and is not
                        // called on the entry itself.
                        DatabaseCallback.onOpen(db);
                        i++;
                    }
                }
                break;
            }
            default: {
                ((WorkDatabase_Impl) database).database = db;
                // SQLite starts each connection with foreign key enforcement off, so it is
                // switched on at every open. Without it the ON DELETE CASCADE and ON UPDATE
                // CASCADE rules of the work tables are not applied. The app tables declare no
                // foreign keys, so the app branch omits this.
                db.execSQL("PRAGMA foreign_keys = ON");
                ((WorkDatabase_Impl) database).onOpened(db);
                List<DatabaseCallback> callbacks = ((WorkDatabase_Impl) database).callbacks;
                int i = 0;
                if (callbacks != null) {
                    int size = callbacks.size();
                    while (i < size) {
                        DatabaseCallback cb = (DatabaseCallback) ((WorkDatabase_Impl) database).callbacks.get(i);
                        cb.getClass();
                        DatabaseCallback.onOpen(db);
                        i++;
                    }
                }
                break;
            }
        }
    }

    /**
     * Both kinds run the same helper before migration.
     */
    public final void e(PointsManager db) {
        switch (dbKind) {
            case 0: {
                app.migration.PreMigrationHelper.prepare(db);
                break;
            }
            default: {
                app.migration.PreMigrationHelper.prepare(db);
                break;
            }
        }
    }

    /**
     * Compares the live schema with the expected one, table by table in creation order. The first
     * mismatch returns a BillingLogger with false and a message naming the table, its entity class
     * and both shapes. (null, true) is returned only when every table matches.
     */
    public final BillingLogger f(PointsManager db) {
        switch (dbKind) {
            case 0: {
                HashMap chatMessageColumns = new HashMap(7);
                // The first ColumnInfo argument is the column's position in the primary key, 0 for
                // columns outside it. The boolean repeats the NOT NULL flag from the CREATE
                // statement.
                chatMessageColumns.put("msgId", new ColumnInfo(1, "msgId", "INTEGER", null, true, 1));
                chatMessageColumns.put("type", new ColumnInfo(0, "type", "INTEGER", null, true, 1));
                chatMessageColumns.put("msg", new ColumnInfo(0, "msg", "TEXT", null, false, 1));
                chatMessageColumns.put("dateStr", new ColumnInfo(0, "dateStr", "TEXT", null, false, 1));
                chatMessageColumns.put("name", new ColumnInfo(0, "name", "TEXT", null, false, 1));
                // Default strings are written as they appear in the CREATE statement, quotes
                // included, so this is "'2001'", not "2001".
                chatMessageColumns.put("characterId", new ColumnInfo(0, "characterId", "TEXT", "'2001'", false, 1));
                chatMessageColumns.put("isHidden", new ColumnInfo(0, "isHidden", "INTEGER", "0", true, 1));
                RoundOutlineProvider expectedChatMessage = new RoundOutlineProvider("ChatMessage", chatMessageColumns, new HashSet(0), new HashSet(0));
                RoundOutlineProvider actualChatMessage = RoundOutlineProvider.read(db, "ChatMessage");
                if (!expectedChatMessage.equals(actualChatMessage)) {
                    return new BillingLogger("ChatMessage(com.ixralix.chatrobot.bean.ChatMessage).\n Expected:\n" + expectedChatMessage + "\n Found:\n" + actualChatMessage, false);
                }
                HashMap userDataColumns = new HashMap(11);
                userDataColumns.put("userId", new ColumnInfo(1, "userId", "TEXT", null, true, 1));
                userDataColumns.put("coins", new ColumnInfo(0, "coins", "INTEGER", null, true, 1));
                userDataColumns.put("favorability", new ColumnInfo(0, "favorability", "INTEGER", null, true, 1));
                userDataColumns.put("favorabilityLevel", new ColumnInfo(0, "favorabilityLevel", "INTEGER", null, true, 1));
                userDataColumns.put("totalCheckInDays", new ColumnInfo(0, "totalCheckInDays", "INTEGER", null, true, 1));
                userDataColumns.put("continuousCheckInDays", new ColumnInfo(0, "continuousCheckInDays", "INTEGER", null, true, 1));
                userDataColumns.put("lastCheckInDate", new ColumnInfo(0, "lastCheckInDate", "TEXT", null, false, 1));
                userDataColumns.put("totalChatCount", new ColumnInfo(0, "totalChatCount", "INTEGER", null, true, 1));
                userDataColumns.put("todayChatCount", new ColumnInfo(0, "todayChatCount", "INTEGER", null, true, 1));
                userDataColumns.put("lastChatDate", new ColumnInfo(0, "lastChatDate", "TEXT", null, false, 1));
                userDataColumns.put("todayPurchasedVoiceQuota", new ColumnInfo(0, "todayPurchasedVoiceQuota", "INTEGER", null, true, 1));
                RoundOutlineProvider expectedUserData = new RoundOutlineProvider("user_data", userDataColumns, new HashSet(0), new HashSet(0));
                RoundOutlineProvider actualUserData = RoundOutlineProvider.read(db, "user_data");
                if (!expectedUserData.equals(actualUserData)) {
                    return new BillingLogger("user_data(com.ixralix.chatrobot.bean.UserData).\n Expected:\n" + expectedUserData + "\n Found:\n" + actualUserData, false);
                }
                HashMap achievementsColumns = new HashMap(7);
                achievementsColumns.put("id", new ColumnInfo(1, "id", "INTEGER", null, true, 1));
                achievementsColumns.put("achievementId", new ColumnInfo(0, "achievementId", "TEXT", null, false, 1));
                achievementsColumns.put("userId", new ColumnInfo(0, "userId", "TEXT", null, false, 1));
                achievementsColumns.put("achievementType", new ColumnInfo(0, "achievementType", "TEXT", null, false, 1));
                achievementsColumns.put("isUnlocked", new ColumnInfo(0, "isUnlocked", "INTEGER", null, true, 1));
                achievementsColumns.put("unlockTime", new ColumnInfo(0, "unlockTime", "INTEGER", null, true, 1));
                achievementsColumns.put("progress", new ColumnInfo(0, "progress", "INTEGER", null, true, 1));
                RoundOutlineProvider expectedAchievements = new RoundOutlineProvider("achievements", achievementsColumns, new HashSet(0), new HashSet(0));
                RoundOutlineProvider actualAchievements = RoundOutlineProvider.read(db, "achievements");
                if (!expectedAchievements.equals(actualAchievements)) {
                    return new BillingLogger("achievements(com.ixralix.chatrobot.bean.Achievement).\n Expected:\n" + expectedAchievements + "\n Found:\n" + actualAchievements, false);
                }
                HashMap unlockItemsColumns = new HashMap(7);
                unlockItemsColumns.put("id", new ColumnInfo(1, "id", "INTEGER", null, true, 1));
                unlockItemsColumns.put("itemId", new ColumnInfo(0, "itemId", "TEXT", null, false, 1));
                unlockItemsColumns.put("userId", new ColumnInfo(0, "userId", "TEXT", null, false, 1));
                unlockItemsColumns.put("itemType", new ColumnInfo(0, "itemType", "TEXT", null, false, 1));
                unlockItemsColumns.put("itemValue", new ColumnInfo(0, "itemValue", "TEXT", null, false, 1));
                unlockItemsColumns.put("isUnlocked", new ColumnInfo(0, "isUnlocked", "INTEGER", null, true, 1));
                unlockItemsColumns.put("unlockTime", new ColumnInfo(0, "unlockTime", "INTEGER", null, true, 1));
                RoundOutlineProvider expectedUnlockItems = new RoundOutlineProvider("unlock_items", unlockItemsColumns, new HashSet(0), new HashSet(0));
                RoundOutlineProvider actualUnlockItems = RoundOutlineProvider.read(db, "unlock_items");
                if (!expectedUnlockItems.equals(actualUnlockItems)) {
                    return new BillingLogger("unlock_items(com.ixralix.chatrobot.bean.UnlockItem).\n Expected:\n" + expectedUnlockItems + "\n Found:\n" + actualUnlockItems, false);
                }
                HashMap coinBillsColumns = new HashMap(7);
                coinBillsColumns.put("id", new ColumnInfo(1, "id", "INTEGER", null, true, 1));
                coinBillsColumns.put("userId", new ColumnInfo(0, "userId", "TEXT", null, false, 1));
                coinBillsColumns.put("delta", new ColumnInfo(0, "delta", "INTEGER", null, true, 1));
                coinBillsColumns.put("balanceAfter", new ColumnInfo(0, "balanceAfter", "INTEGER", null, true, 1));
                coinBillsColumns.put("reason", new ColumnInfo(0, "reason", "TEXT", null, false, 1));
                coinBillsColumns.put("extra", new ColumnInfo(0, "extra", "TEXT", null, false, 1));
                coinBillsColumns.put("createTime", new ColumnInfo(0, "createTime", "INTEGER", null, true, 1));
                HashSet coinBillsForeignKeys = new HashSet(0);
                HashSet coinBillsIndices = new HashSet(1);
                // false marks the index non-unique. The column list and the ASC order list pair up
                // position by position, matching the CREATE INDEX in a.
                coinBillsIndices.add(new IndexInfo("index_coin_bills_userId_createTime", false, Arrays.asList("userId", "createTime"), Arrays.asList("ASC", "ASC")));
                RoundOutlineProvider expectedCoinBills = new RoundOutlineProvider("coin_bills", coinBillsColumns, coinBillsForeignKeys, coinBillsIndices);
                RoundOutlineProvider actualCoinBills = RoundOutlineProvider.read(db, "coin_bills");
                if (!expectedCoinBills.equals(actualCoinBills)) {
                    return new BillingLogger("coin_bills(com.ixralix.chatrobot.bean.CoinBill).\n Expected:\n" + expectedCoinBills + "\n Found:\n" + actualCoinBills, false);
                }
                // Reached only after all five app tables match.
                return new BillingLogger(null, true);
            }
            default: {
                HashMap dependencyColumns = new HashMap(2);
                // Composite primary key. Positions 1 and 2 follow the column order in PRIMARY
                // KEY(`work_spec_id`, `prerequisite_id`).
                dependencyColumns.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
                dependencyColumns.put("prerequisite_id", new ColumnInfo(2, "prerequisite_id", "TEXT", null, true, 1));
                HashSet dependencyForeignKeys = new HashSet(2);
                // Two separate keys to the same parent, one per column. Both carry CASCADE for
                // update and delete, as declared in a.
                dependencyForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                dependencyForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
                HashSet dependencyIndices = new HashSet(2);
                // The work indices use the two-argument IndexInfo, unlike coin_bills, which states
                // uniqueness and order explicitly.
                dependencyIndices.add(new IndexInfo("index_Dependency_work_spec_id", Arrays.asList("work_spec_id")));
                dependencyIndices.add(new IndexInfo("index_Dependency_prerequisite_id", Arrays.asList("prerequisite_id")));
                RoundOutlineProvider expectedDependency = new RoundOutlineProvider("Dependency", dependencyColumns, dependencyForeignKeys, dependencyIndices);
                RoundOutlineProvider actualDependency = RoundOutlineProvider.read(db, "Dependency");
                if (!expectedDependency.equals(actualDependency)) {
                    return new BillingLogger("Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + expectedDependency + "\n Found:\n" + actualDependency, false);
                }
                HashMap workSpecColumns = new HashMap(25);
                workSpecColumns.put("id", new ColumnInfo(1, "id", "TEXT", null, true, 1));
                workSpecColumns.put("state", new ColumnInfo(0, "state", "INTEGER", null, true, 1));
                workSpecColumns.put("worker_class_name", new ColumnInfo(0, "worker_class_name", "TEXT", null, true, 1));
                workSpecColumns.put("input_merger_class_name", new ColumnInfo(0, "input_merger_class_name", "TEXT", null, false, 1));
                workSpecColumns.put("input", new ColumnInfo(0, "input", "BLOB", null, true, 1));
                workSpecColumns.put("output", new ColumnInfo(0, "output", "BLOB", null, true, 1));
                workSpecColumns.put("initial_delay", new ColumnInfo(0, "initial_delay", "INTEGER", null, true, 1));
                workSpecColumns.put("interval_duration", new ColumnInfo(0, "interval_duration", "INTEGER", null, true, 1));
                workSpecColumns.put("flex_duration", new ColumnInfo(0, "flex_duration", "INTEGER", null, true, 1));
                workSpecColumns.put("run_attempt_count", new ColumnInfo(0, "run_attempt_count", "INTEGER", null, true, 1));
                workSpecColumns.put("backoff_policy", new ColumnInfo(0, "backoff_policy", "INTEGER", null, true, 1));
                workSpecColumns.put("backoff_delay_duration", new ColumnInfo(0, "backoff_delay_duration", "INTEGER", null, true, 1));
                workSpecColumns.put("period_start_time", new ColumnInfo(0, "period_start_time", "INTEGER", null, true, 1));
                workSpecColumns.put("minimum_retention_duration", new ColumnInfo(0, "minimum_retention_duration", "INTEGER", null, true, 1));
                workSpecColumns.put("schedule_requested_at", new ColumnInfo(0, "schedule_requested_at", "INTEGER", null, true, 1));
                workSpecColumns.put("run_in_foreground", new ColumnInfo(0, "run_in_foreground", "INTEGER", null, true, 1));
                workSpecColumns.put("out_of_quota_policy", new ColumnInfo(0, "out_of_quota_policy", "INTEGER", null, true, 1));
                workSpecColumns.put("required_network_type", new ColumnInfo(0, "required_network_type", "INTEGER", null, false, 1));
                workSpecColumns.put("requires_charging", new ColumnInfo(0, "requires_charging", "INTEGER", null, true, 1));
                workSpecColumns.put("requires_device_idle", new ColumnInfo(0, "requires_device_idle", "INTEGER", null, true, 1));
                workSpecColumns.put("requires_battery_not_low", new ColumnInfo(0, "requires_battery_not_low", "INTEGER", null, true, 1));
                workSpecColumns.put("requires_storage_not_low", new ColumnInfo(0, "requires_storage_not_low", "INTEGER", null, true, 1));
                workSpecColumns.put("trigger_content_update_delay", new ColumnInfo(0, "trigger_content_update_delay", "INTEGER", null, true, 1));
                workSpecColumns.put("trigger_max_content_delay", new ColumnInfo(0, "trigger_max_content_delay", "INTEGER", null, true, 1));
                workSpecColumns.put("content_uri_triggers", new ColumnInfo(0, "content_uri_triggers", "BLOB", null, false, 1));
                // WorkSpec is the parent of the other work tables and declares no foreign keys
                // itself.
                HashSet workSpecForeignKeys = new HashSet(0);
                HashSet workSpecIndices = new HashSet(2);
                workSpecIndices.add(new IndexInfo("index_WorkSpec_schedule_requested_at", Arrays.asList("schedule_requested_at")));
                workSpecIndices.add(new IndexInfo("index_WorkSpec_period_start_time", Arrays.asList("period_start_time")));
                RoundOutlineProvider expectedWorkSpec = new RoundOutlineProvider("WorkSpec", workSpecColumns, workSpecForeignKeys, workSpecIndices);
                RoundOutlineProvider actualWorkSpec = RoundOutlineProvider.read(db, "WorkSpec");
                if (!expectedWorkSpec.equals(actualWorkSpec)) {
                    return new BillingLogger("WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + expectedWorkSpec + "\n Found:\n" + actualWorkSpec, false);
                }
                HashMap workTagColumns = new HashMap(2);
                workTagColumns.put("tag", new ColumnInfo(1, "tag", "TEXT", null, true, 1));
                // Same composite-key numbering as Dependency, following PRIMARY KEY(`tag`,
                // `work_spec_id`).
                workTagColumns.put("work_spec_id", new ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1));
                HashSet workTagForeignKeys = new HashSet(1);
                workTagForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet workTagIndices = new HashSet(1);
                workTagIndices.add(new IndexInfo("index_WorkTag_work_spec_id", Arrays.asList("work_spec_id")));
                RoundOutlineProvider expectedWorkTag = new RoundOutlineProvider("WorkTag", workTagColumns, workTagForeignKeys, workTagIndices);
                RoundOutlineProvider actualWorkTag = RoundOutlineProvider.read(db, "WorkTag");
                if (!expectedWorkTag.equals(actualWorkTag)) {
                    return new BillingLogger("WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + expectedWorkTag + "\n Found:\n" + actualWorkTag, false);
                }
                HashMap systemIdInfoColumns = new HashMap(2);
                // Single-column primary key, so work_spec_id takes position 1 and system_id stays
                // 0.
                systemIdInfoColumns.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
                systemIdInfoColumns.put("system_id", new ColumnInfo(0, "system_id", "INTEGER", null, true, 1));
                HashSet systemIdInfoForeignKeys = new HashSet(1);
                systemIdInfoForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet systemIdInfoIndices = new HashSet(0);
                RoundOutlineProvider expectedSystemIdInfo = new RoundOutlineProvider("SystemIdInfo", systemIdInfoColumns, systemIdInfoForeignKeys, systemIdInfoIndices);
                RoundOutlineProvider actualSystemIdInfo = RoundOutlineProvider.read(db, "SystemIdInfo");
                if (!expectedSystemIdInfo.equals(actualSystemIdInfo)) {
                    return new BillingLogger("SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + expectedSystemIdInfo + "\n Found:\n" + actualSystemIdInfo, false);
                }
                HashMap workNameColumns = new HashMap(2);
                workNameColumns.put("name", new ColumnInfo(1, "name", "TEXT", null, true, 1));
                // Composite key in PRIMARY KEY(`name`, `work_spec_id`) order.
                workNameColumns.put("work_spec_id", new ColumnInfo(2, "work_spec_id", "TEXT", null, true, 1));
                HashSet workNameForeignKeys = new HashSet(1);
                workNameForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet workNameIndices = new HashSet(1);
                workNameIndices.add(new IndexInfo("index_WorkName_work_spec_id", Arrays.asList("work_spec_id")));
                RoundOutlineProvider expectedWorkName = new RoundOutlineProvider("WorkName", workNameColumns, workNameForeignKeys, workNameIndices);
                RoundOutlineProvider actualWorkName = RoundOutlineProvider.read(db, "WorkName");
                if (!expectedWorkName.equals(actualWorkName)) {
                    return new BillingLogger("WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + expectedWorkName + "\n Found:\n" + actualWorkName, false);
                }
                HashMap workProgressColumns = new HashMap(2);
                workProgressColumns.put("work_spec_id", new ColumnInfo(1, "work_spec_id", "TEXT", null, true, 1));
                workProgressColumns.put("progress", new ColumnInfo(0, "progress", "BLOB", null, true, 1));
                HashSet workProgressForeignKeys = new HashSet(1);
                workProgressForeignKeys.add(new ForeignKeyInfo("WorkSpec", "CASCADE", "CASCADE", Arrays.asList("work_spec_id"), Arrays.asList("id")));
                HashSet workProgressIndices = new HashSet(0);
                RoundOutlineProvider expectedWorkProgress = new RoundOutlineProvider("WorkProgress", workProgressColumns, workProgressForeignKeys, workProgressIndices);
                RoundOutlineProvider actualWorkProgress = RoundOutlineProvider.read(db, "WorkProgress");
                if (!expectedWorkProgress.equals(actualWorkProgress)) {
                    return new BillingLogger("WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + expectedWorkProgress + "\n Found:\n" + actualWorkProgress, false);
                }
                HashMap preferenceColumns = new HashMap(2);
                preferenceColumns.put("key", new ColumnInfo(1, "key", "TEXT", null, true, 1));
                // long_value is nullable, matching the bare INTEGER column with no NOT NULL in a.
                preferenceColumns.put("long_value", new ColumnInfo(0, "long_value", "INTEGER", null, false, 1));
                RoundOutlineProvider expectedPreference = new RoundOutlineProvider("Preference", preferenceColumns, new HashSet(0), new HashSet(0));
                RoundOutlineProvider actualPreference = RoundOutlineProvider.read(db, "Preference");
                if (!expectedPreference.equals(actualPreference)) {
                    return new BillingLogger("Preference(androidx.work.impl.model.Preference).\n Expected:\n" + expectedPreference + "\n Found:\n" + actualPreference, false);
                }
                // Reached only after all seven work tables match.
                return new BillingLogger(null, true);
            }
        }
    }
}
