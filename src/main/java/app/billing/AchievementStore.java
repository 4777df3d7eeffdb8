package app.billing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.work.OverwritingInputMerger;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.database.AppDatabase;

import app.compat.PermissionHelper;
import app.compat.TwilightCalculator;
import app.compat.TwilightState;
import app.core.ChatHistoryDao;
import app.core.ItemDao;
import app.database.DatabaseSession;
import app.database.RoomSQLiteQuery;
import app.model.Achievement;
import app.model.UserData;
import app.task.MainThreadExecutor;
import app.work.executor.TaskExecutor;
import app.work.model.WorkSpec;
import app.work.utils.SerialExecutor;
import xml.handlers.ThemeColors;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * All fields are typed Object and hold different things per constructor. The first constructor
 * stores an item DAO and a user id string; the LocationManager constructor a location manager and
 * a TwilightState; the Class constructor a UUID, a WorkSpec and a tag set; the ExecutorService
 * constructor a serial executor, a main-looper Handler and a MainThreadExecutor. Each method casts
 * the fields to what one constructor stored, so calling it on an instance built another way throws
 * ClassCastException.
 */
public final class AchievementStore implements TaskExecutor {
   public Object dao;
   public Object userId;
   public static AchievementStore instance;
   public static AchievementStore twilightInstance;
   public final Object context;

   /**
    * The user id comes from the "user_info" preferences, defaulting to the empty string. Every
    * achievement row for that user is then ensured, and each ensure queries the database.
    */
   public AchievementStore(Context context) {
      this.context = context;
      this.dao = (AppDatabase.getInstance(context).itemDao());
      this.userId = context.getSharedPreferences("user_info", 0).getString("user_info", "");

      // The looked-up strings are discarded. Each unlockAchievement call inserts a row only when
      // this user has none for that id.
      context.getString(R.string.achievement_checkin_1);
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
    * Built from the application context, so the singleton holds no activity. The first caller
    * fixes the user id for the life of the process.
    */
   public static synchronized AchievementStore getInstance(Context context) {
      if(instance == null) {
         instance = new AchievementStore(context.getApplicationContext());
      }

      return instance;
   }
   // The level is the number after the last underscore of the id, 1 if there is none.
   public static int parseLevel(String achievementId) {
		if (achievementId == null || achievementId.isEmpty()) {
			return 1;
		}
		// Examples: "chat_10000" gives 10000; "checkin" and "fav_" give 1; "x_abc" gives 1; "x_-3"
		// gives -3.
		int lastUnderscoreIndex = achievementId.lastIndexOf('_');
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
	 /**
	  * An existing row is left untouched, including its progress and unlocked state, so repeated
	  * calls add nothing.
	  */
	 public void unlockAchievement(String achievementId, String achievementType) {
        ItemDao dao = (ItemDao)this.dao;
        String userId = (String)this.userId;
        if(dao.getAchievement(userId, achievementId) == null) {
            Achievement achievement=new Achievement(achievementId, userId, achievementType);
            
            DatabaseSession database = dao.database;
            database.assertNotMainThread();
            // The finally block always ends the transaction. It is marked successful only when
            // insert returns normally.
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
     * Only valid on an instance from the Class constructor. Returns a request holding the current
     * id, spec and tag set. It then gives this builder a new random id and a copied spec, so later
     * calls do not share the returned spec. The tag set is not replaced, so all requests built
     * here share it.
     */
    public androidx.work.p_2 toWorkRequest() {
        UUID id = (UUID) this.dao;
        WorkSpec spec = (WorkSpec) this.userId;
        HashSet tags = (HashSet) this.context;
        androidx.work.p_2 request = new androidx.work.p_2();
        request.a = id;
        request.b = spec;
        request.c = tags;
        androidx.work.c constraints = spec.constraints;
        // Checked against the spec being returned, before it is replaced below.
        boolean hasUnsupportedConstraints = constraints.h.a.size() > 0 || constraints.d || constraints.b || constraints.c;
        if (((WorkSpec) this.userId).expedited && hasUnsupportedConstraints) {
            throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
        }
        // Prepare a new id and a copy of the spec for the next request built from here
        this.dao = UUID.randomUUID();
        WorkSpec previous = (WorkSpec) this.userId;
        // These defaults are all overwritten from the previous spec further down.
        WorkSpec copy = new WorkSpec();
        copy.state = 1;
        copy.output = copy.input = androidx.work.g_2.c;
        copy.constraints = androidx.work.c.i;
        copy.backoffPolicy = 1;
        copy.backoffDelayDuration = 30000L;
        copy.scheduleRequestedAt = -1L;
        copy.outOfQuotaPolicy = 1;
        copy.id = previous.id;
        copy.workerClassName = previous.workerClassName;
        copy.state = previous.state;
        copy.inputMergerClassName = previous.inputMergerClassName;
        androidx.work.g_2 input = previous.input;
        // Input and output data are wrapped in new objects rather than shared with the returned
        // spec.
        copy.input = new androidx.work.g_2(input);
        androidx.work.g_2 output = previous.output;
        copy.output = new androidx.work.g_2(output);
        copy.initialDelay = previous.initialDelay;
        copy.intervalDuration = previous.intervalDuration;
        copy.flexDuration = previous.flexDuration;
        androidx.work.c previousConstraints = previous.constraints;
        // Copied field by field. The h field is then assigned by reference, replacing the fresh
        // object set just above, so it stays shared with the previous spec's constraints.
        androidx.work.c constraintsCopy = new androidx.work.c(0);
        constraintsCopy.a = 1;
        constraintsCopy.f = -1L;
        constraintsCopy.g = -1L;
        constraintsCopy.h = new androidx.work.e_2();
        constraintsCopy.b = previousConstraints.b;
        constraintsCopy.c = previousConstraints.c;
        constraintsCopy.a = previousConstraints.a;
        constraintsCopy.d = previousConstraints.d;
        constraintsCopy.e = previousConstraints.e;
        constraintsCopy.h = previousConstraints.h;
        copy.constraints = constraintsCopy;
        copy.runAttemptCount = previous.runAttemptCount;
        copy.backoffPolicy = previous.backoffPolicy;
        copy.backoffDelayDuration = previous.backoffDelayDuration;
        copy.periodStartTime = previous.periodStartTime;
        copy.minimumRetentionDuration = previous.minimumRetentionDuration;
        copy.scheduleRequestedAt = previous.scheduleRequestedAt;
        copy.expedited = previous.expedited;
        copy.outOfQuotaPolicy = previous.outOfQuotaPolicy;
        this.userId = copy;
        // The copy's id is overwritten to match the new random UUID, while the returned spec keeps
        // the old id.
        copy.id = ((UUID) this.dao).toString();
        return request;
	   }
	   /**
	    * Only for an instance from the ExecutorService constructor, which stores the serial
	    * executor in dao.
	    */
	   public void executeTask(Runnable runnable) {
	      ((SerialExecutor)this.dao).execute(runnable);
	   }
    
    /**
     * Returns every row for the current user. A null user id binds SQL NULL, which "userId = ?"
     * never matches, so the list is then empty.
     */
    public ArrayList getAchievements() {
    	ItemDao dao=(ItemDao)this.dao;
        ArrayList<Achievement> achievements = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(1, "SELECT * FROM achievements WHERE userId = ?");
        String userId = (String)this.userId;
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        DatabaseSession database = dao.database;
        database.assertNotMainThread();
        Cursor cursor = database.query(query, null);
        try {
        	// Column indexes are resolved by name once, before the loop.
        	int idIndex = ThemeColors.getColumnIndex(cursor, "id");
            int achievementIdIndex = ThemeColors.getColumnIndex(cursor, "achievementId");
            int userIdIndex = ThemeColors.getColumnIndex(cursor, "userId");
            int typeIndex = ThemeColors.getColumnIndex(cursor, "achievementType");
            int unlockedIndex = ThemeColors.getColumnIndex(cursor, "isUnlocked");
            int unlockTimeIndex = ThemeColors.getColumnIndex(cursor, "unlockTime");
            int progressIndex = ThemeColors.getColumnIndex(cursor, "progress");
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
                    achievement.id = cursor.getInt(idIndex);
                    boolean unlocked;
                    // The flag is stored as an integer; any non-zero value counts as unlocked.
                    if(cursor.getInt(unlockedIndex) != 0) {
                        unlocked = true;
                    } else {
                        unlocked = false;
                    }

                    achievement.unlocked = unlocked;
                    achievement.unlockTime = cursor.getLong(unlockTimeIndex);
                    achievement.progress = cursor.getInt(progressIndex);
                   achievements.add(achievement);
                }
        }
        finally {
            // Cursor and query are always released, even if reading a row throws.
            cursor.close();
            query.release();
        }

        return achievements;
    }

	/**
	 * Only for an instance from the LocationManager constructor. Answers from the cached state
	 * until nextUpdate passes. Otherwise it computes from the last known location, or falls back
	 * to the clock hour when there is none.
	 */
	public boolean isNightTime() {
		final TwilightState state = (TwilightState) this.userId;
		if (state.nextUpdate > System.currentTimeMillis()) {
			// If we've got a cached sunset/sunrise time which hasn't expired yet, use it
			return state.isNight;
		}

		@Nullable Location location = null;
		Context context=(Context)this.context;
			// Else we need to calculate it

			boolean isNight;
			LocationManager locationManager = (LocationManager) dao;

		// Check if we have the latest locations available to us
		Location coarseLoc = null;
		Location fineLoc = null;

		// Each provider is read only when its own permission is granted and the provider is
		// enabled. Any exception is logged and treated as no location.
		if (PermissionHelper.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					coarseLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} catch (Exception e) {
				Log.d("TwilightManager", "Failed to get last known location", e);
			}
		}

		if (PermissionHelper.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					fineLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			} catch (Exception e) {
				Log.d("TwilightManager", "Failed to get last known location", e);
			}
		}

		// With both fixes present, the later fix time wins; a tie goes to the coarse fix.
		if (fineLoc != null && coarseLoc != null) {
			// If have both, return the most recent
			location = fineLoc.getTime() > coarseLoc.getTime() ? fineLoc : coarseLoc;
		} else {
			// Else, return the non-null one (if any)
			location = fineLoc != null ? fineLoc : coarseLoc;
		}

		if (location != null) {

			final long now = System.currentTimeMillis();
			// Update twilight state
			if (TwilightCalculator.instance == null) {
				TwilightCalculator.instance = new TwilightCalculator();
			}
			// One shared calculator instance; each calculateTwilight call overwrites its state,
			// sunrise and sunset.
			TwilightCalculator twilight = TwilightCalculator.instance;
			// calculate yesterday's twilight
			twilight.calculateTwilight(
					now - DateUtils.DAY_IN_MILLIS,
					location.getLatitude(),
					location.getLongitude());
			// calculate today's twilight
			twilight.calculateTwilight(now, location.getLatitude(), location.getLongitude());
			// Today's results must be read here, before tomorrow's calculation overwrites them.
			isNight = twilight.state == 1;
			long todaySunrise = twilight.sunrise;

			long todaySunset = twilight.sunset;
			// calculate tomorrow's twilight
			twilight.calculateTwilight(
					now + DateUtils.DAY_IN_MILLIS,
					location.getLatitude(),
					location.getLongitude());
			// Get tomorrow sunrise from calculation
			long tomorrowSunrise = twilight.sunrise;
			// Calculate new expire time
			long updateTime;
			// A value of -1 for either time means no rise or set today, so the state is rechecked
			// in 12 hours.
			if (todaySunset == -1 || todaySunrise == -1) {
				// The sun doesn't rise or set at this location
				updateTime = now + (12 * DateUtils.HOUR_IN_MILLIS);
			} else {
				// Expiry is the next transition plus one minute. Example: after today's sunset it
				// is tomorrow's sunrise; between sunrise and sunset it is today's sunset.
				if (now > todaySunset) {
					updateTime = tomorrowSunrise;
				} else if (now > todaySunrise) {
					updateTime = todaySunset;
				} else {
					updateTime = todaySunrise;
				}
				// Add some extra time to the update time
				updateTime += (60 * 1000); // 1 min
			}

			// Only the location path updates the cache. The fallback below is not cached, so every
			// call without a location retries the providers.
			state.isNight = isNight;
			state.nextUpdate = updateTime;
			return isNight;
		}

		// If we reach here, we hard-code some default values...

        Log.i("TwilightManager", "Could not get last known location. This is probably"
                + " because the app does not have any location permissions. Falling back to"
                + " hardcoded sunrise/sunset values.");

		// Fallback: night is 22:00 through 05:59 local time.
		final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		isNight = hour < 6 || hour >= 22;

		return isNight;
	}
    /**
     * Creates the user row if missing, then checks the check-in, chat and favorability groups.
     */
    public void checkAchievements() {
        ItemDao dao = (ItemDao)this.dao;
        String userId = (String)this.userId;
        
        UserData userRecord;
        userRecord = dao.getUserData(userId);
        if(userRecord == null) {
            userRecord = new UserData(userId);
            dao.insertUserData(userRecord);
        }
        
        int checkinCounter = userRecord.checkinDays;
        checkReward(checkinCounter, "checkin_1");
        checkReward(checkinCounter, "checkin_3");
        checkReward(checkinCounter, "checkin_7");
        checkReward(checkinCounter, "checkin_30");
        checkReward(checkinCounter, "checkin_100");
        checkReward(checkinCounter, "checkin_360");
		int totalPrompts = userRecord.chatCount;
		ChatHistoryDao chatHistoryDao = AppDatabase.getInstance((Context)this.context).chatHistoryDao();
		if (chatHistoryDao != null) {
			int count;
			// The chat total is recounted from chatmessage rows of type 2 rather than taken from
			// the stored counter.
			RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire(1, "SELECT COUNT(*) FROM chatmessage WHERE type = ?");
			sqlQuery.bindLong(1, 2);
			DatabaseSession session = (DatabaseSession) chatHistoryDao.database;
			session.assertNotMainThread();
			Cursor query = session.query(sqlQuery, null);
			try {
				// No result row counts as 0.
				count = query.moveToFirst() ? query.getInt(0) : 0;
			} finally {
				query.close();
				sqlQuery.release();
			}
			// When the stored counter differs, it is set to the counted value and the record is
			// passed to deleteUserData. The counted value is used for the chat achievements either
			// way.
			if (count != totalPrompts) {
				userRecord.chatCount = count;
				dao.deleteUserData(userRecord);
			}
			totalPrompts = count;
		}
        checkReward(totalPrompts, "chat_10");
        checkReward(totalPrompts, "chat_100");
        checkReward(totalPrompts, "chat_500");
        checkReward(totalPrompts, "chat_1000");
        checkReward(totalPrompts, "chat_5000");
        checkReward(totalPrompts, "chat_10000");
		int favorability = userRecord.favorability;
        checkReward(favorability, "fav_1");
        checkReward(favorability, "fav_2");
        checkReward(favorability, "fav_3");
        checkReward(favorability, "fav_4");
        checkReward(favorability, "fav_5");
        checkReward(favorability, "fav_6");

    }
    /**
     * Only acts on an existing, still-locked row, so each reward is granted at most once per row.
     * Example: "chat_500" unlocks once progress reaches 500; "fav_3" unlocks at favorability 3.
     */
    public void checkReward(int progress, String achievementId) {
    	String userId=(String)this.userId;
    	ItemDao dao=(ItemDao)this.dao;
        Achievement achievement = dao.getAchievement(userId, achievementId);
        if(achievement!=null&& !achievement.unlocked) {
    		// update progress
            achievement.progress = progress;

            // unlock and grant the reward once the progress reaches the level
            if(progress >= AchievementStore.parseLevel(achievementId)) {
                achievement.unlocked = true;
                achievement.unlockTime= System.currentTimeMillis();
                int reward=0;
                // Rewards run 10 to 60 by step within each group. An id not listed gives 0, which
                // is still passed to addPoints.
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
                
                // Points are added before the achievement row is saved below.
                PointsManager.getInstance((Context)this.context).addPoints(reward,"achievement_reward", String.format("achievementId:%s,reward:%d",achievementId,reward));
            }
        	DatabaseSession database = dao.database;
            database.assertNotMainThread();
            database.beginTransaction();
            try {
                // Runs whether or not the achievement unlocked, so updated progress is also saved
                // on every check.
                dao.achievementDeleter.handle(achievement);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
    	}
    }

    /**
     * Twilight variant: userId holds the TwilightState cache and dao holds the location manager,
     * both used by isNightTime.
     */
    public AchievementStore(Context context, LocationManager locationManager) {
        userId = new TwilightState();
        this.context = context;
        dao = locationManager;
    }

    /**
     * Work-request variant: a random id, a spec for the worker class, a tag set seeded with the
     * class name, and an overwriting input merger.
     */
    public AchievementStore(Class workerClass) {
        context = new HashSet<>();
        dao = UUID.randomUUID();
        userId = new WorkSpec(((UUID) dao).toString(), workerClass.getName());
        String name = workerClass.getName();
        ((HashSet) context).add(name);
        ((WorkSpec) userId).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    /**
     * Stores the three methods in order; no method shown here reads them as methods.
     */
    public AchievementStore(Method first, Method second, Method third) {
        dao = first;
        userId = second;
        this.context = third;
    }

    /**
     * Executor variant: dao is the serial executor, userId a main-looper Handler, and context a
     * MainThreadExecutor bound to this store.
     */
    public AchievementStore(ExecutorService service) {
        userId = new Handler(Looper.getMainLooper());
        context = new MainThreadExecutor(this, 1);
        dao = new SerialExecutor(service);
    }
}
