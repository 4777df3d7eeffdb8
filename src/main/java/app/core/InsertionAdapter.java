/*
 * Gives Room one insert adapter per entity type. createQuery picks the SQL for kind, and bind
 * fills its placeholders from the entity through static binders that follow the column order of
 * each INSERT. MessageDao reuses the same binders for its updates, binding the SET values first
 * and then the key. Text fields go through bindText so that null becomes SQL NULL.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Achievement;
import app.model.BillItem;
import app.model.ChatMessage;
import app.model.ItemEntity;
import app.model.UserData;

/** Inserts one entity; kind: 0 ChatMessage, 1 BillItem, 2 UserData, 3 Achievement, 4 ItemEntity. */
public final class InsertionAdapter extends EntityInsertionAdapter<Object> {
    /**
     * Fixed at construction; any value other than 0 to 3 is treated as ItemEntity.
     */
    public final int kind;

    public InsertionAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any
                // other id is inserted as given, and OR ABORT fails the insert on a key clash.
                return "INSERT OR ABORT INTO `ChatMessage` (`msgId`,`type`,`msg`,`dateStr`,`name`,`characterId`,`isHidden`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `coin_bills` (`id`,`userId`,`delta`,`balanceAfter`,`reason`,`extra`,`createTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            case 2:
                // The only statement with no generated id. OR REPLACE swaps in the new row when a
                // row with a clashing unique key exists, where the others abort.
                return "INSERT OR REPLACE INTO `user_data` (`userId`,`coins`,`favorability`,`favorabilityLevel`,`totalCheckInDays`,`continuousCheckInDays`,`lastCheckInDate`,`totalChatCount`,`todayChatCount`,`lastChatDate`,`todayPurchasedVoiceQuota`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR ABORT INTO `achievements` (`id`,`achievementId`,`userId`,`achievementType`,`isUnlocked`,`unlockTime`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `unlock_items` (`id`,`itemId`,`userId`,`itemType`,`itemValue`,`isUnlocked`,`unlockTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // The entity must match kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                bindMessage(statement, (ChatMessage) entity);
                break;
            case 1:
                bindBill(statement, (BillItem) entity);
                break;
            case 2:
                bindUser(statement, (UserData) entity);
                break;
            case 3:
                bindAchievement(statement, (Achievement) entity);
                break;
            default:
                bindItem(statement, (ItemEntity) entity);
                break;
        }
    }

    /**
     * Routes null to bindNull, since bindString takes only non-null text.
     */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static void bindMessage(SupportSQLiteStatement s, ChatMessage m) {
        // A msgId of 0 in slot 1 lets the insert's nullif generate the id.
        s.bindLong(1, m.msgId);
        s.bindLong(2, m.type);
        bindText(s, 3, m.msg);
        bindText(s, 4, m.dateStr);
        bindText(s, 5, m.name);
        bindText(s, 6, m.characterId);
        s.bindLong(7, m.isHidden ? 1 : 0);
    }

    public static void bindBill(SupportSQLiteStatement s, BillItem b) {
        s.bindLong(1, b.id);
        bindText(s, 2, b.userId);
        s.bindLong(3, b.delta);
        s.bindLong(4, b.balanceAfter);
        bindText(s, 5, b.reason);
        bindText(s, 6, b.extra);
        s.bindLong(7, b.createTime);
    }

    /**
     * Eleven slots in the order of the user_data column list; MessageDao's update appends the key
     * as slot 12.
     */
    public static void bindUser(SupportSQLiteStatement s, UserData u) {
        bindText(s, 1, u.userId);
        s.bindLong(2, u.coins);
        s.bindLong(3, u.favorability);
        s.bindLong(4, u.favorabilityLevel);
        s.bindLong(5, u.totalCheckInDays);
        s.bindLong(6, u.continuousCheckInDays);
        bindText(s, 7, u.lastCheckInDate);
        s.bindLong(8, u.totalChatCount);
        s.bindLong(9, u.todayChatCount);
        bindText(s, 10, u.lastChatDate);
        s.bindLong(11, u.todayPurchasedVoiceQuota);
    }

    public static void bindAchievement(SupportSQLiteStatement s, Achievement a) {
        s.bindLong(1, a.id);
        bindText(s, 2, a.achievementId);
        bindText(s, 3, a.userId);
        bindText(s, 4, a.achievementType);
        s.bindLong(5, a.isUnlocked ? 1 : 0);
        s.bindLong(6, a.unlockTime);
        s.bindLong(7, a.progress);
    }

    public static void bindItem(SupportSQLiteStatement s, ItemEntity i) {
        s.bindLong(1, i.id);
        bindText(s, 2, i.itemId);
        bindText(s, 3, i.userId);
        bindText(s, 4, i.itemType);
        bindText(s, 5, i.itemValue);
        s.bindLong(6, i.isUnlocked ? 1 : 0);
        s.bindLong(7, i.unlockTime);
    }
}
