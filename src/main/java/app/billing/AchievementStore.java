/*
 * Seeds, tracks and unlocks a user's achievements in three categories (check-in days, chat
 * messages, favorability), stored in Room through the item DAO. The Context constructor reads the
 * user id from the "user_info" preferences and inserts a row for each of the eighteen achievement
 * ids that this user lacks. getInstance keeps one such instance, built on the application context.
 * checkAchievements reads the user record and recounts chat messages. It then passes each counter
 * to checkReward, which stores progress, unlocks a row once progress reaches the level parsed from
 * its id, and grants coins through PointsManager. Every database step asserts it is off the main
 * thread, so callers must run these methods on a background thread.
 */
package app.billing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.database.AppDatabase;

import app.dao.ChatHistoryDao;
import app.core.ItemDao;
import app.model.Achievement;
import app.model.UserData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * All fields are typed Object and hold different things per constructor. The first constructor
 * stores an item DAO and a user id string; the LocationManager constructor a location manager;
 * the Class constructor a UUID and a tag set; the ExecutorService constructor a main-looper
 * Handler. Each method casts
 * the fields to what one constructor stored, so calling it on an instance built another way throws
 * ClassCastException.
 */
public final class AchievementStore {
   public Object dao;
   public Object userId;
   /**
    * Singleton built by getInstance from the Context constructor.
    */
   public static AchievementStore instance;
   public static AchievementStore twilightInstance;
   public Object context;

   public AchievementStore(Context context) {
      this.context = context;
      this.dao = (AppDatabase.getInstance(context).itemDao());
      // The user id is read once, here; a later change to the preference is not seen by this
      // instance, and every row it writes or reads is keyed by the id it got now.
      this.userId = context.getSharedPreferences("user_info", 0).getString("user_info", "");

      context.getString(R.string.achievement_checkin_1);
      // An id is inserted only when this user has no row for it, so building the instance again
      // adds no duplicates. The second argument is the category that checkAchievements feeds from
      // one counter.
      unlockAchievement("checkin_1", "checkin");
      context.getString(R.string.achievement_checkin_3);
      unlockAchievement("checkin_3", "checkin");
      context.getString(R.string.achievement_checkin_7);
      unlockAchievement("checkin_7", "checkin");
      context.getString(R.string.achievement_checkin_30);
      unlockAchievement("checkin_30", "checkin");
      context.getString(R.string.achievement_checkin_100);
      unlockAchievement("checkin_100", "checkin");
      context.getString(R.string.achievement_checkin_360);
      unlockAchievement("checkin_360", "checkin");
      
      context.getString(R.string.achievement_chat_10);
      unlockAchievement("chat_10", "chat");
      context.getString(R.string.achievement_chat_100);
      unlockAchievement("chat_100", "chat");
      context.getString(R.string.achievement_chat_500);
      unlockAchievement("chat_500", "chat");
      context.getString(R.string.achievement_chat_1000);
      unlockAchievement("chat_1000", "chat");
      context.getString(R.string.achievement_chat_5000);
      unlockAchievement("chat_5000", "chat");
      context.getString(R.string.achievement_chat_10000);
      unlockAchievement("chat_10000", "chat");
      
      context.getString(R.string.achievement_fav_1);
      unlockAchievement("fav_1", "favorability");
      context.getString(R.string.achievement_fav_2);
      unlockAchievement("fav_2", "favorability");
      context.getString(R.string.achievement_fav_3);
      unlockAchievement("fav_3", "favorability");
      context.getString(R.string.achievement_fav_4);
      unlockAchievement("fav_4", "favorability");
      context.getString(R.string.achievement_fav_5);
      unlockAchievement("fav_5", "favorability");
      context.getString(R.string.achievement_fav_6);
      unlockAchievement("fav_6", "favorability");
   }
   /**
    * Synchronized so that concurrent first calls build a single instance. The constructor inserts
    * rows through Room, so the first call must come from a background thread.
    */
   public static synchronized AchievementStore getInstance(Context context) {
      if(instance == null) {
         instance = new AchievementStore(context.getApplicationContext());
      }

      return instance;
   }
   // The level is the number after the last underscore of the id, 1 if there is none.
   public static int parseLevel(String achievementId) {
		// Null or empty ids fall back to level 1 rather than throwing.
		if (achievementId == null || achievementId.isEmpty()) {
			return 1;
		}
		int lastUnderscoreIndex = achievementId.lastIndexOf('_');
		// No underscore, or nothing after the last one, gives 1: "checkin" gives 1, "chat_" gives
		// 1. A non-numeric tail such as "fav_x" falls to the catch and also gives 1, while
		// "chat_10000" gives 10000.
		if (lastUnderscoreIndex < 0 || lastUnderscoreIndex == achievementId.length() - 1) {
			return 1;
		}
		String levelStr = achievementId.substring(lastUnderscoreIndex + 1);
		try {
			return Integer.parseInt(levelStr);
		} catch (NumberFormatException e) {
			return 1;
		}
	}
	// The target of an achievement is its level, e.g. chat_500 needs 500 messages.
	public static int getTargetCount(String achievementId) {
		return parseLevel(achievementId);
	}
	// Within a category the store order is the order of the levels.
	public static int orderOf(String achievementId) {
		return parseLevel(achievementId);
	}
	 public void unlockAchievement(String achievementId, String achievementType) {
        ItemDao dao = (ItemDao)this.dao;
        String userId = (String)this.userId;
        // Only a missing row is inserted; an existing row keeps its progress and unlock state
        // untouched.
        if(dao.getAchievement(userId, achievementId) == null) {
            Achievement achievement=new Achievement(achievementId, userId, achievementType);
            
            RoomDatabase database = dao.database;
            database.assertNotMainThread();
            // The insert commits only if it returns normally. The finally block ends the
            // transaction either way, so an exception rolls it back and then propagates.
            database.beginTransaction();

            try {
               dao.achievementInserter.insert(achievement);
               database.setTransactionSuccessful();
            }
            finally {
               database.endTransaction();
            }
        }
    }
	   /**
	    * Only for an instance whose dao holds an executor.
	    */
	   public void executeTask(Runnable runnable) {
	      ((Executor)this.dao).execute(runnable);
	   }
    
    /**
     * Returns every achievement row of the current user, in whatever order SQLite yields, since
     * the query has no ORDER BY. The result is never null: it is an empty list when there are no
     * rows, and any exception propagates instead.
     */
    public ArrayList<Achievement> getAchievements() {
    	ItemDao dao=(ItemDao)this.dao;
        ArrayList<Achievement> achievements = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM achievements WHERE userId = ?", 1);
        String userId = (String)this.userId;
        // A null id binds SQL NULL, and "userId = NULL" matches no row, so the list comes back
        // empty.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        RoomDatabase database = dao.database;
        database.assertNotMainThread();
        Cursor cursor = database.query(query, null);
        try {
        	// Column positions are looked up once by name before the loop. getColumnIndexOrThrow
        	// throws IllegalArgumentException if the table lacks a column.
        	int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int achievementIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "achievementId");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "achievementType");
            int unlockedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isUnlocked");
            int unlockTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unlockTime");
            int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
            achievements = new ArrayList<>(cursor.getCount());

                while(cursor.moveToNext()) {
                    String achievementId;
                    if(cursor.isNull(achievementIdIndex)) {
                        achievementId = null;
                    } else {
                        achievementId = cursor.getString(achievementIdIndex);
                    }

                    String ownerId;
                    if(cursor.isNull(userIdIndex)) {
                        ownerId = null;
                    } else {
                        ownerId = cursor.getString(userIdIndex);
                    }

                    String achievementType;
                    if(cursor.isNull(typeIndex)) {
                        achievementType = null;
                    } else {
                        achievementType = cursor.getString(typeIndex);
                    }

                    Achievement achievement = new Achievement(achievementId, ownerId, achievementType);
                    // The three-string constructor cannot carry the row id or the other columns,
                    // so they are copied in after construction.
                    achievement.id = cursor.getInt(idIndex);
                    boolean unlocked;
                    // isUnlocked is stored as an integer, and any nonzero value reads as true.
                    if(cursor.getInt(unlockedIndex) != 0) {
                        unlocked = true;
                    } else {
                        unlocked = false;
                    }

                    achievement.isUnlocked = unlocked;
                    achievement.unlockTime = cursor.getLong(unlockTimeIndex);
                    achievement.progress = cursor.getInt(progressIndex);
                   achievements.add(achievement);
                }
        }
        finally {
            // The cursor is closed and the query returned to Room's pool in finally, so both
            // happen even when mapping a row throws.
            cursor.close();
            query.release();
        }

        return achievements;
    }

	/**
	 * Only for an instance from the LocationManager constructor. Reads the last known locations
	 * and answers from the clock hour.
	 */
	public boolean isNightTime() {
		@Nullable Location location = null;
		Context context=(Context)this.context;
			// Else we need to calculate it

			boolean isNight;
			LocationManager locationManager = (LocationManager) dao;

		// Check if we have the latest locations available to us
		Location coarseLoc = null;
		Location fineLoc = null;

		// Each provider is read only when its matching permission is granted. Any exception from
		// the location manager is logged and leaves that location null.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					coarseLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} catch (Exception e) {
				Log.d("TwilightManager", "Failed to get last known location", e);
			}
		}

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					fineLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			} catch (Exception e) {
				Log.d("TwilightManager", "Failed to get last known location", e);
			}
		}

		// With both fixes present, the one with the later getTime wins; with one, that one; with
		// none, location stays null.
		if (fineLoc != null && coarseLoc != null) {
			// If have both, return the most recent
			location = fineLoc.getTime() > coarseLoc.getTime() ? fineLoc : coarseLoc;
		} else {
			// Else, return the non-null one (if any)
			location = fineLoc != null ? fineLoc : coarseLoc;
		}

		// If we reach here, we hard-code some default values...

        Log.i("TwilightManager", "Could not get last known location. This is probably"
                + " because the app does not have any location permissions. Falling back to"
                + " hardcoded sunrise/sunset values.");

		final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The hour comes from the device's default time zone. Hours 0 to 5 and 22 to 23 count as
		// night, so 5 gives true, 6 false, 21 false and 22 true.
		isNight = hour < 6 || hour >= 22;

		return isNight;
	}
    public void checkAchievements() {
        ItemDao dao = (ItemDao)this.dao;
        String userId = (String)this.userId;
        
        UserData userRecord;
        userRecord = dao.getUserData(userId);
        // A user with no record gets a new default record, which is inserted so that the counters
        // below have something to read.
        if(userRecord == null) {
            userRecord = new UserData(userId);
            dao.insertUserData(userRecord);
        }
        
        int checkinCounter = userRecord.totalCheckInDays;
        // Each check-in level is tested against the same day count. For example, 7 days unlocks
        // checkin_1, checkin_3 and checkin_7 if they are still locked, and stores 7 as progress on
        // checkin_30, checkin_100 and checkin_360.
        checkReward(checkinCounter, "checkin_1");
        checkReward(checkinCounter, "checkin_3");
        checkReward(checkinCounter, "checkin_7");
        checkReward(checkinCounter, "checkin_30");
        checkReward(checkinCounter, "checkin_100");
        checkReward(checkinCounter, "checkin_360");
		int totalPrompts = userRecord.totalChatCount;
		// The chat count is taken from the chatmessage table rather than trusted from the user
		// record.
		ChatHistoryDao chatHistoryDao = AppDatabase.getInstance((Context)this.context).chatHistoryDao();
		if (chatHistoryDao != null) {
			int count;
			RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chatmessage WHERE type = ?", 1);
			// Only rows whose type equals 2 are counted.
			sqlQuery.bindLong(1, 2);
			// This chat DAO keeps its database in databaseOrUserId, which is cast to RoomDatabase
			// here.
			RoomDatabase session = (RoomDatabase) chatHistoryDao.databaseOrUserId;
			session.assertNotMainThread();
			Cursor query = session.query(sqlQuery, null);
			try {
				// An empty cursor counts as 0.
				count = query.moveToFirst() ? query.getInt(0) : 0;
			} finally {
				query.close();
				sqlQuery.release();
			}
			// When the stored counter differs, it is set to the counted value and the record is
			// passed to update. The counted value is used for the chat achievements either
			// way. The record is read again first, so points the check-in rewards just added are
			// not overwritten.
			if (count != totalPrompts) {
				userRecord = dao.getUserData(userId);
				userRecord.totalChatCount = count;
				dao.update(userRecord);
			}
			totalPrompts = count;
		}
        // With 600 counted messages, chat_10, chat_100 and chat_500 unlock, and 600 is stored as
        // progress on the three higher levels.
        checkReward(totalPrompts, "chat_10");
        checkReward(totalPrompts, "chat_100");
        checkReward(totalPrompts, "chat_500");
        checkReward(totalPrompts, "chat_1000");
        checkReward(totalPrompts, "chat_5000");
        checkReward(totalPrompts, "chat_10000");
		// Favorability is read from whichever copy of the record is current here. checkReward
		// changes only coins, so both copies agree on this field.
		int favorability = userRecord.favorability;
        checkReward(favorability, "fav_1");
        checkReward(favorability, "fav_2");
        checkReward(favorability, "fav_3");
        checkReward(favorability, "fav_4");
        checkReward(favorability, "fav_5");
        checkReward(favorability, "fav_6");

    }
    /**
     * Rows that are missing or already unlocked are skipped, so each achievement grants its reward
     * at most once per row. Below the level, only the progress is saved.
     */
    public void checkReward(int progress, String achievementId) {
    	String userId=(String)this.userId;
    	ItemDao dao=(ItemDao)this.dao;
        Achievement achievement = dao.getAchievement(userId, achievementId);
        if(achievement!=null&& !achievement.isUnlocked) {
    		// update progress
            achievement.progress = progress;

            // unlock and grant the reward once the progress reaches the level
            if(progress >= AchievementStore.parseLevel(achievementId)) {
                achievement.isUnlocked = true;
                achievement.unlockTime= System.currentTimeMillis();
                // The reward follows the level's position within its category, from 10 for the
                // first level to 60 for the sixth. For example, chat_500 gives 30 and fav_6 gives
                // 60. An id matching no case keeps 0, and addPoints is still called with 0.
                int reward=0;
                switch (achievementId){
                case "checkin_1":
                reward=10;
                break;
                case "checkin_3":
                reward=20;
                break;
                case "checkin_7":
                reward=30;
                break;
                case "checkin_30":
                reward=40;
                break;
                case "checkin_100":
                reward=50;
                break;
                case "checkin_360":
                reward=60;
                break;

                case "chat_10":
                reward=10;
                break;
                case "chat_100":
                reward=20;
                break;
                case "chat_500":
                reward=30;
                break;
                case "chat_1000":
                reward=40;
                break;
                case "chat_5000":
                reward=50;
                break;
                case "chat_10000":
                reward=60;
                break;
                
                case "fav_1":
                reward=10;
                break;
                case "fav_2":
                reward=20;
                break;
                case "fav_3":
                reward=30;
                break;
                case "fav_4":
                reward=40;
                break;
                case "fav_5":
                reward=50;
                break;
                case "fav_6":
                reward=60;
                break;
                }
                
                // The ledger entry records the description "achievement_reward" and an extra such
                // as "achievementId:chat_500,reward:30".
                PointsManager.getInstance((Context)this.context).addPoints(reward,"achievement_reward", String.format("achievementId:%s,reward:%d",achievementId,reward));
            }
        	// The row is written whether or not it unlocked, so the progress update is kept in
        	// both cases.
        	RoomDatabase database = dao.database;
            database.assertNotMainThread();
            database.beginTransaction();
            try {
                dao.__updateAdapterOfAchievement.handle(achievement);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
    	}
    }

    /**
     * Twilight variant: dao holds the location manager used by isNightTime.
     */
    public AchievementStore(Context context, LocationManager locationManager) {
        this.context = context;
        // In this form userId stays null and dao holds the location manager, so only isNightTime
        // fits this instance.
        dao = locationManager;
    }

    /**
     * Work-request variant: a random id and a tag set seeded with the class name.
     */
    public AchievementStore(Class workerClass) {
        // context holds a HashSet seeded with the worker class's fully qualified name, and dao
        // holds a fresh random UUID.
        context = new HashSet<>();
        dao = UUID.randomUUID();
        String name = workerClass.getName();
        ((HashSet) context).add(name);
    }

    public AchievementStore(Method first, Method second, Method third) {
        // The three methods go into dao, userId and context in argument order.
        dao = first;
        userId = second;
        this.context = third;
    }

    /**
     * Executor variant: userId a main-looper Handler; the service is not stored.
     */
    public AchievementStore(ExecutorService service) {
        // The handler is bound to the main looper, so anything posted to it runs on the UI thread.
        // dao and context stay null.
        userId = new Handler(Looper.getMainLooper());
    }
}
