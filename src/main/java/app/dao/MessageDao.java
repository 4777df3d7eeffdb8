/*
 * Gives Room the delete and update adapters for the entity types, chosen by kind in the same way
 * as InsertionAdapter. Updates reuse InsertionAdapter's binders for the SET list and then bind the
 * key again for the WHERE clause. Every SET list includes the key column, so the row's key is
 * rewritten with its own value.
 */
package app.dao;

import app.core.InsertionAdapter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Achievement;
import app.model.ChatMessage;
import app.model.ItemEntity;
import app.model.UserData;

/**
 * Deletes or updates one row by its key; kind: 0 delete a ChatMessage, 1 update a ChatMessage,
 * 2 update UserData, 3 update an Achievement, 4 update an ItemEntity.
 */
public final class MessageDao extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Any value other than 0 to 3 falls through to the ItemEntity update.
     */
    public final int kind;

    public MessageDao(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `ChatMessage` WHERE `msgId` = ?";
            case 1:
                // OR ABORT stops the statement on a constraint clash instead of replacing any row.
                return "UPDATE OR ABORT `ChatMessage` SET `msgId` = ?,`type` = ?,`msg` = ?,`dateStr` = ?,`name` = ?,`characterId` = ?,`isHidden` = ? WHERE `msgId` = ?";
            case 2:
                return "UPDATE OR ABORT `user_data` SET `userId` = ?,`coins` = ?,`favorability` = ?,`favorabilityLevel` = ?,`totalCheckInDays` = ?,`continuousCheckInDays` = ?,`lastCheckInDate` = ?,`totalChatCount` = ?,`todayChatCount` = ?,`lastChatDate` = ?,`todayPurchasedVoiceQuota` = ? WHERE `userId` = ?";
            case 3:
                return "UPDATE OR ABORT `achievements` SET `id` = ?,`achievementId` = ?,`userId` = ?,`achievementType` = ?,`isUnlocked` = ?,`unlockTime` = ?,`progress` = ? WHERE `id` = ?";
            default:
                return "UPDATE OR ABORT `unlock_items` SET `id` = ?,`itemId` = ?,`userId` = ?,`itemType` = ?,`itemValue` = ?,`isUnlocked` = ?,`unlockTime` = ? WHERE `id` = ?";
        }
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            case 0:
                // A delete binds only the key.
                statement.bindLong(1, ((ChatMessage) entity).msgId);
                break;
            case 1:
                InsertionAdapter.bindMessage(statement, (ChatMessage) entity);
                // Slot 8 follows the seven SET values. For example, a message with msgId 42 binds
                // 42 in both slot 1 and slot 8.
                statement.bindLong(8, ((ChatMessage) entity).msgId);
                break;
            case 2:
                InsertionAdapter.bindUser(statement, (UserData) entity);
                // user_data has eleven SET values, so its key goes to slot 12, through bindText so
                // that a null userId binds NULL.
                InsertionAdapter.bindText(statement, 12, ((UserData) entity).userId);
                break;
            case 3:
                InsertionAdapter.bindAchievement(statement, (Achievement) entity);
                statement.bindLong(8, ((Achievement) entity).id);
                break;
            default:
                InsertionAdapter.bindItem(statement, (ItemEntity) entity);
                statement.bindLong(8, ((ItemEntity) entity).id);
                break;
        }
    }
}
