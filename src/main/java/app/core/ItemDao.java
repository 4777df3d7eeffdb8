/*
 * Maps rows of three Room tables, user_data, achievements and unlock_items, to and from the model
 * objects, using the RoomDatabase given to the constructor. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments and runs it on the calling thread. It then looks up columns
 * by name, copies the row values into a new object, and closes the cursor and releases the query
 * in a finally block. Each write runs one adapter call inside a transaction on the same database.
 * The adapters are built once in the constructor and reused by every write.
 */
package app.core;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.model.Achievement;
import app.model.ItemEntity;
import app.model.UserData;

import app.dao.MessageDao;

import com.ixralix.chatrobot.database.AppDatabase;

import java.util.ArrayList;

public final class ItemDao {
   /**
    * Shared by every query in this class and handed to each adapter in the constructor.
    */
   public final RoomDatabase database;
   public final InsertionAdapter __insertAdapterOfUserData;
   public final InsertionAdapter achievementInserter;
   public final InsertionAdapter __insertAdapterOfItemEntity;
   public final MessageDao __updateAdapterOfUserData;
   public final MessageDao __updateAdapterOfAchievement;
   public final MessageDao __updateAdapterOfItemEntity;

   /**
    * The AppDatabase argument is stored in a RoomDatabase field, so that type must extend
    * RoomDatabase.
    */
   public ItemDao(AppDatabase database) {
      this.database = database;
      // The insert and update adapters for one entity share a number: 2 for UserData, 3 for
      // Achievement, 4 for ItemEntity.
      this.__insertAdapterOfUserData = new InsertionAdapter(database, 2);
      this.achievementInserter = new InsertionAdapter(database, 3);
      this.__insertAdapterOfItemEntity = new InsertionAdapter(database, 4);
      this.__updateAdapterOfUserData = new MessageDao(database, 2);
      this.__updateAdapterOfAchievement = new MessageDao(database, 3);
      this.__updateAdapterOfItemEntity = new MessageDao(database, 4);
   }

   /**
    * Returns the achievement row matching both ids, or null when none matches; if several rows
    * match, only the first one the cursor returns is mapped.
    */
   public final Achievement getAchievement(String userId, String achievementId) {
      // The second argument is the bind-argument count and must equal the number of placeholders;
      // the pooled query is returned in the finally block below.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM achievements WHERE userId = ? AND achievementId = ?", 2);
      // A null userId is bound as SQL NULL, and since userId = NULL is never true in SQL, such a
      // call finds no row and returns null.
      if (userId == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, userId);
      }

      // Only userId has a null branch here; achievementId goes to bindString(2, ...) as given.
      query.bindString(2, achievementId);
      // Room assertion made before every blocking query or transaction in this class; it throws if
      // called inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      Achievement achievement = null;
      // The null argument supplies no cancellation signal.
      Cursor cursor = this.database.query(query, null);

      try {
         // Columns are found by name, so their order in the table does not matter; a missing
         // column throws before any row is read.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int achievementIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "achievementId");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
         int achievementTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "achievementType");
         int isUnlockedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnlocked");
         int unlockTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unlockTime");
         int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
         // moveToFirst returns false on an empty result, which leaves achievement null.
         if (cursor.moveToFirst()) {
            String rowAchievementId;
            if (cursor.isNull(achievementIdIndex)) {
               rowAchievementId = null;
            } else {
               rowAchievementId = cursor.getString(achievementIdIndex);
            }

            String rowUserId;
            if (cursor.isNull(userIdIndex)) {
               rowUserId = null;
            } else {
               rowUserId = cursor.getString(userIdIndex);
            }

            String achievementType;
            if (cursor.isNull(achievementTypeIndex)) {
               achievementType = null;
            } else {
               achievementType = cursor.getString(achievementTypeIndex);
            }

            achievement = new Achievement(rowAchievementId, rowUserId, achievementType);
            achievement.id = cursor.getInt(idIndex);
            // The flag is stored as an integer: 0 gives false, and any other value, such as 1,
            // gives true.
            achievement.isUnlocked = cursor.getInt(isUnlockedIndex) != 0;
            achievement.unlockTime = cursor.getLong(unlockTimeIndex);
            achievement.progress = cursor.getInt(progressIndex);
         }
      } finally {
         // Both calls sit in finally, so the cursor is closed and the query is returned to the
         // pool even when mapping throws; the query must not be used after release.
         cursor.close();
         query.release();
      }

      return achievement;
   }

   /**
    * Same pattern as getAchievement but on unlock_items, and here both ids have a null branch; a
    * null id binds NULL and so matches no row.
    */
   public final ItemEntity getItem(String userId, String itemId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM unlock_items WHERE userId = ? AND itemId = ?", 2);
      if (userId == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, userId);
      }

      if (itemId == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, itemId);
      }

      this.database.assertNotSuspendingTransaction();
      ItemEntity item = null;
      Cursor cursor = this.database.query(query, null);

      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
         int itemTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
         int itemValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemValue");
         int isUnlockedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnlocked");
         int unlockTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unlockTime");
         if (cursor.moveToFirst()) {
            String rowItemId;
            if (cursor.isNull(itemIdIndex)) {
               rowItemId = null;
            } else {
               rowItemId = cursor.getString(itemIdIndex);
            }

            String rowUserId;
            if (cursor.isNull(userIdIndex)) {
               rowUserId = null;
            } else {
               rowUserId = cursor.getString(userIdIndex);
            }

            String itemType;
            if (cursor.isNull(itemTypeIndex)) {
               itemType = null;
            } else {
               itemType = cursor.getString(itemTypeIndex);
            }

            String itemValue;
            if (cursor.isNull(itemValueIndex)) {
               itemValue = null;
            } else {
               itemValue = cursor.getString(itemValueIndex);
            }

            // The four string columns go through the constructor; id, isUnlocked and unlockTime
            // are assigned afterwards from the same row.
            item = new ItemEntity(rowItemId, rowUserId, itemType, itemValue);
            item.id = cursor.getInt(idIndex);
            item.isUnlocked = cursor.getInt(isUnlockedIndex) != 0;
            item.unlockTime = cursor.getLong(unlockTimeIndex);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return item;
   }

   /**
    * Returns every unlock_items row for the user and type, in the order SQLite yields them, since
    * the query has no ORDER BY; an empty result gives an empty list, not null.
    */
   public final ArrayList getItemsByType(String userId, String itemType) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM unlock_items WHERE userId = ? AND itemType = ?", 2);
      if (userId == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, userId);
      }

      // Unlike userId, itemType has no null branch and goes straight to bindString.
      query.bindString(2, itemType);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = this.database.query(query, null);

      ArrayList items;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
         int itemTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemType");
         int itemValueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemValue");
         int isUnlockedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnlocked");
         int unlockTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unlockTime");
         // Sized to the row count up front; for example, 5 matching rows give capacity 5.
         items = new ArrayList(cursor.getCount());

         // The cursor starts before the first row, so moveToNext visits each row once, and the
         // body never runs when there are no rows.
         while(cursor.moveToNext()) {
            String rowItemId;
            if (cursor.isNull(itemIdIndex)) {
               rowItemId = null;
            } else {
               rowItemId = cursor.getString(itemIdIndex);
            }

            String rowUserId;
            if (cursor.isNull(userIdIndex)) {
               rowUserId = null;
            } else {
               rowUserId = cursor.getString(userIdIndex);
            }

            String rowItemType;
            if (cursor.isNull(itemTypeIndex)) {
               rowItemType = null;
            } else {
               rowItemType = cursor.getString(itemTypeIndex);
            }

            String itemValue;
            if (cursor.isNull(itemValueIndex)) {
               itemValue = null;
            } else {
               itemValue = cursor.getString(itemValueIndex);
            }

            ItemEntity item = new ItemEntity(rowItemId, rowUserId, rowItemType, itemValue);
            item.id = cursor.getInt(idIndex);
            item.isUnlocked = cursor.getInt(isUnlockedIndex) != 0;
            item.unlockTime = cursor.getLong(unlockTimeIndex);
            items.add(item);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return items;
   }

   /**
    * Returns the user_data row for userId, or null when none exists; only the first row is read.
    */
   public final UserData getUserData(String userId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM user_data WHERE userId = ?", 1);
      if (userId == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, userId);
      }

      this.database.assertNotSuspendingTransaction();
      UserData userData = null;
      Cursor cursor = this.database.query(query, null);

      try {
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
         int coinsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coins");
         int favorabilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorability");
         int favorabilityLevelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorabilityLevel");
         int totalCheckInDaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalCheckInDays");
         int continuousCheckInDaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "continuousCheckInDays");
         int lastCheckInDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastCheckInDate");
         int totalChatCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "totalChatCount");
         int todayChatCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "todayChatCount");
         int lastChatDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastChatDate");
         int todayPurchasedVoiceQuotaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "todayPurchasedVoiceQuota");
         if (cursor.moveToFirst()) {
            String rowUserId;
            if (cursor.isNull(userIdIndex)) {
               rowUserId = null;
            } else {
               rowUserId = cursor.getString(userIdIndex);
            }

            // Only userId goes through the constructor; every counter is then assigned from its
            // own column.
            userData = new UserData(rowUserId);
            userData.coins = cursor.getInt(coinsIndex);
            userData.favorability = cursor.getInt(favorabilityIndex);
            userData.favorabilityLevel = cursor.getInt(favorabilityLevelIndex);
            userData.totalCheckInDays = cursor.getInt(totalCheckInDaysIndex);
            userData.continuousCheckInDays = cursor.getInt(continuousCheckInDaysIndex);
            // The two date columns keep SQL NULL as a Java null; the integer columns have no such
            // branch.
            if (cursor.isNull(lastCheckInDateIndex)) {
               userData.lastCheckInDate = null;
            } else {
               userData.lastCheckInDate = cursor.getString(lastCheckInDateIndex);
            }

            userData.totalChatCount = cursor.getInt(totalChatCountIndex);
            userData.todayChatCount = cursor.getInt(todayChatCountIndex);
            if (!cursor.isNull(lastChatDateIndex)) {
               userData.lastChatDate = cursor.getString(lastChatDateIndex);
            } else {
               userData.lastChatDate = null;
            }

            userData.todayPurchasedVoiceQuota = cursor.getInt(todayPurchasedVoiceQuotaIndex);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return userData;
   }

   /**
    * setTransactionSuccessful is reached only when the adapter call returns normally, and
    * endTransaction runs on every path, including after an exception. The update methods follow
    * the same order.
    */
   public final void insertUserData(UserData userData) {
      // The assertion comes before beginTransaction, so a call from the wrong context throws
      // before any transaction is opened.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.__insertAdapterOfUserData.insert(userData);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * Overloaded by parameter type: this one goes through the ItemEntity update adapter and the
    * other through the UserData one.
    */
   public final void update(ItemEntity item) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.__updateAdapterOfItemEntity.handle(item);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   /**
    * Same transaction pattern as update(ItemEntity), here through the UserData update adapter.
    */
   public final void update(UserData userData) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.__updateAdapterOfUserData.handle(userData);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }
}
