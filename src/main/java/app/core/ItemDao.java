package app.core;

import C0.a_2;

import X.k_2;
import X.m_2;

import android.database.Cursor;

import app.entity.Achievement;
import app.entity.ItemEntity;
import app.entity.UserData;

import com.ixralix.chatrobot.database.AppDatabase;

import java.util.ArrayList;

/**
 * Data access for user_data, achievements and unlock_items. Every read closes its cursor and
 * releases its query in a finally block, so both happen even when row mapping throws.
 */
public final class ItemDao {
   public final k_2 __db;
   public final a_2 __insertAdapterOfUserData;
   public final a_2 __insertAdapterOfAchievement;
   public final a_2 __insertAdapterOfItemEntity;
   public final MessageDao __deleteAdapterOfUserData;
   public final MessageDao __deleteAdapterOfAchievement;
   public final MessageDao __deleteAdapterOfItemEntity;

   public ItemDao(AppDatabase database) {
      this.__db = database;
      // The insert and delete adapters for one entity share a number: 2 for UserData, 3 for
      // Achievement, 4 for ItemEntity.
      this.__insertAdapterOfUserData = new a_2(database, 2);
      this.__insertAdapterOfAchievement = new a_2(database, 3, false);
      this.__insertAdapterOfItemEntity = new a_2(database, 4, false);
      this.__deleteAdapterOfUserData = new MessageDao(database, 2);
      this.__deleteAdapterOfAchievement = new MessageDao(database, 3);
      this.__deleteAdapterOfItemEntity = new MessageDao(database, 4);
   }

   /**
    * Returns the first matching row as an Achievement, or null when nothing matches. Any further
    * matching rows are ignored.
    */
   public final Achievement getAchievement(String userId, String achievementId) {
      m_2 query = m_2.t(2, "SELECT * FROM achievements WHERE userId = ? AND achievementId = ?");
      if (userId == null) {
         query.z(1);
      } else {
         query.e(1, userId);
      }

      // Only userId has a null branch here; achievementId goes to e(2, ...) as given.
      query.e(2, achievementId);
      this.__db.b();
      Achievement achievement = null;
      Cursor cursor = this.__db.m(query, null);

      try {
         // Columns are found by name, so the mapping does not depend on the column order SELECT *
         // produces.
         int idIndex = W1.d.g(cursor, "id");
         int achievementIdIndex = W1.d.g(cursor, "achievementId");
         int userIdIndex = W1.d.g(cursor, "userId");
         int achievementTypeIndex = W1.d.g(cursor, "achievementType");
         int isUnlockedIndex = W1.d.g(cursor, "isUnlocked");
         int unlockTimeIndex = W1.d.g(cursor, "unlockTime");
         int progressIndex = W1.d.g(cursor, "progress");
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

            // The constructor takes only the text columns; id, flag, time and progress are
            // assigned afterwards.
            achievement = new Achievement(rowAchievementId, rowUserId, achievementType);
            achievement.id = cursor.getInt(idIndex);
            // The flag is stored as an integer, and any non-zero value reads as true.
            achievement.isUnlocked = cursor.getInt(isUnlockedIndex) != 0;
            achievement.unlockTime = cursor.getLong(unlockTimeIndex);
            achievement.progress = cursor.getInt(progressIndex);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return achievement;
   }

   /**
    * Same single-row contract as getAchievement: the first match, or null. Here both parameters
    * have a null branch.
    */
   public final ItemEntity getUnlockItem(String userId, String itemId) {
      m_2 query = m_2.t(2, "SELECT * FROM unlock_items WHERE userId = ? AND itemId = ?");
      if (userId == null) {
         query.z(1);
      } else {
         query.e(1, userId);
      }

      if (itemId == null) {
         query.z(2);
      } else {
         query.e(2, itemId);
      }

      this.__db.b();
      ItemEntity item = null;
      Cursor cursor = this.__db.m(query, null);

      try {
         int idIndex = W1.d.g(cursor, "id");
         int itemIdIndex = W1.d.g(cursor, "itemId");
         int userIdIndex = W1.d.g(cursor, "userId");
         int itemTypeIndex = W1.d.g(cursor, "itemType");
         int itemValueIndex = W1.d.g(cursor, "itemValue");
         int isUnlockedIndex = W1.d.g(cursor, "isUnlocked");
         int unlockTimeIndex = W1.d.g(cursor, "unlockTime");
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
    * Returns every matching row in cursor order. No match gives an empty list, never null.
    */
   public final ArrayList getUnlockItemsByType(String userId, String itemType) {
      m_2 query = m_2.t(2, "SELECT * FROM unlock_items WHERE userId = ? AND itemType = ?");
      if (userId == null) {
         query.z(1);
      } else {
         query.e(1, userId);
      }

      // itemType has no null branch, unlike userId.
      query.e(2, itemType);
      this.__db.b();
      Cursor cursor = this.__db.m(query, null);

      ArrayList items;
      try {
         int idIndex = W1.d.g(cursor, "id");
         int itemIdIndex = W1.d.g(cursor, "itemId");
         int userIdIndex = W1.d.g(cursor, "userId");
         int itemTypeIndex = W1.d.g(cursor, "itemType");
         int itemValueIndex = W1.d.g(cursor, "itemValue");
         int isUnlockedIndex = W1.d.g(cursor, "isUnlocked");
         int unlockTimeIndex = W1.d.g(cursor, "unlockTime");
         // Sized to the row count up front, so adding rows does not grow the list.
         items = new ArrayList(cursor.getCount());

         // The cursor starts before the first row, so moveToNext visits each row once, including
         // the first.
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
    * Returns null when no user_data row exists for userId, so callers must check before reading
    * counters.
    */
   public final UserData getUserData(String userId) {
      m_2 query = m_2.t(1, "SELECT * FROM user_data WHERE userId = ?");
      if (userId == null) {
         query.z(1);
      } else {
         query.e(1, userId);
      }

      this.__db.b();
      UserData userData = null;
      Cursor cursor = this.__db.m(query, null);

      try {
         int userIdIndex = W1.d.g(cursor, "userId");
         int coinsIndex = W1.d.g(cursor, "coins");
         int favorabilityIndex = W1.d.g(cursor, "favorability");
         int favorabilityLevelIndex = W1.d.g(cursor, "favorabilityLevel");
         int totalCheckInDaysIndex = W1.d.g(cursor, "totalCheckInDays");
         int continuousCheckInDaysIndex = W1.d.g(cursor, "continuousCheckInDays");
         int lastCheckInDateIndex = W1.d.g(cursor, "lastCheckInDate");
         int totalChatCountIndex = W1.d.g(cursor, "totalChatCount");
         int todayChatCountIndex = W1.d.g(cursor, "todayChatCount");
         int lastChatDateIndex = W1.d.g(cursor, "lastChatDate");
         int todayPurchasedVoiceQuotaIndex = W1.d.g(cursor, "todayPurchasedVoiceQuota");
         if (cursor.moveToFirst()) {
            String rowUserId;
            if (cursor.isNull(userIdIndex)) {
               rowUserId = null;
            } else {
               rowUserId = cursor.getString(userIdIndex);
            }

            userData = new UserData(rowUserId);
            userData.coins = cursor.getInt(coinsIndex);
            userData.favorability = cursor.getInt(favorabilityIndex);
            userData.favorabilityLevel = cursor.getInt(favorabilityLevelIndex);
            userData.totalCheckInDays = cursor.getInt(totalCheckInDaysIndex);
            userData.continuousCheckInDays = cursor.getInt(continuousCheckInDaysIndex);
            // The two date columns are nullable text, while the counters are read as plain ints.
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
    * n() is reached only when the adapter call returns normally, and j() runs on every path,
    * including after an exception. The delete methods follow the same b, c, n, j order.
    */
   public final void insertUserData(UserData userData) {
      this.__db.b();
      this.__db.c();

      try {
         this.__insertAdapterOfUserData.r(userData);
         this.__db.n();
      } finally {
         this.__db.j();
      }

   }

   public final void deleteUnlockItem(ItemEntity item) {
      this.__db.b();
      this.__db.c();

      try {
         this.__deleteAdapterOfItemEntity.handle(item);
         this.__db.n();
      } finally {
         this.__db.j();
      }

   }

   public final void deleteUserData(UserData userData) {
      this.__db.b();
      this.__db.c();

      try {
         this.__deleteAdapterOfUserData.handle(userData);
         this.__db.n();
      } finally {
         this.__db.j();
      }

   }
}
