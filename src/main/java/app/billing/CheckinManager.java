/*
 * Keeps one check-in helper per process that loads the user's record and tells whether today's
 * date differs from the stored last check-in date. getInstance builds it from the application
 * context, the item DAO and the user id in the "user_info" preferences. getUserRecord reads or
 * creates the record that isNewDay compares against.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixralix.chatrobot.database.AppDatabase;

import app.core.ItemDao;
import app.model.UserData;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class CheckinManager {
    public static CheckinManager instance;
    public Object context;
    public Object dao;
    public Object userId;

    public CheckinManager() {
        // This form fills dao and userId with empty lists, so getUserRecord's casts would throw
        // ClassCastException on such an instance.
        dao = Collections.emptyList();
        userId = Collections.emptyList();
    }

    public static synchronized CheckinManager getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            // The int constructor leaves every field null, and the lines below fill them in before
            // the instance is published.
            CheckinManager manager = new CheckinManager(0);
            manager.context = applicationContext;
            manager.dao = AppDatabase.getInstance(applicationContext).itemDao();
            SharedPreferences userprefs = applicationContext.getSharedPreferences("user_info", 0);
            manager.userId = userprefs.getString("user_info", "");
            instance = manager;
        }
        return instance;
    }

    public boolean isNewDay() {
        UserData userRecord = getUserRecord();
        // Compares calendar dates as yyyy-MM-dd in the device time zone and locale. A null
        // lastCheckInDate always counts as a new day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return !today.equals(userRecord.lastCheckInDate);
    }

    public UserData getUserRecord() {
        ItemDao dao = (ItemDao) this.dao;
        String userId = (String) this.userId;
        UserData record = dao.getUserData(userId);
        // A missing record is created with defaults and inserted, so isNewDay always has a record
        // to compare.
        if (record == null) {
            record = new UserData(userId);
            dao.insertUserData(record);
        }
        return record;
    }

    public CheckinManager(int ignored) {}
}
