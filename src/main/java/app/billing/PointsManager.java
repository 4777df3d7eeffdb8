/*
 * Changes a user's coin balance and logs each change as a bill item, and also acts as the listener
 * for billing-client setup. The Context constructor binds the item DAO, the bill DAO and the user
 * id from the "user_info" preferences; getInstance keeps one such instance. The four-argument
 * constructor stores a billing manager, an activity, a product and a callback in the same fields,
 * so that onBillingSetupFinished can start a purchase. The two forms give the fields different
 * meanings, so each method works only on an instance from its matching constructor.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixralix.chatrobot.database.AppDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import app.chat.ui.SubscriptionCallback;
import app.db.BillDao;
import app.core.ItemDao;
import app.model.BillItem;
import app.model.UserData;

public final class PointsManager implements BillingClientStateListener {
    public final Object userId;
    public final Object context;
    public final Object userDao;
    public final Object dao;
  
    public static PointsManager instance;

    /**
     * Fields are reused by position: userId holds the billing manager, context the activity,
     * userDao the product and dao the callback.
     */
    public PointsManager(BillingManager helper, Activity activity, ProductDetails product, SubscriptionCallback callback) {
      super();
      this.userId = helper;
      this.context = activity;
      this.userDao = product;
      this.dao = callback;
    }

    /**
     * Synchronized so that concurrent first calls share one instance, bound to the application
     * context.
     */
    public static synchronized PointsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PointsManager(context.getApplicationContext());
        }
        return instance;
    }
    public boolean addPoints(int points, String description, String extra) {
        UserData record = getUserRecord();
        // A deduction is refused only if it would drive the balance below zero. With 30 coins, -50
        // returns false and leaves the balance unchanged, while -30 goes through and leaves 0.
        // Positive amounts are always applied.
        if(points < 0 && points + record.coins < 0){
            return false;
        }
        // The record is updated and passed to update outside the transaction. The bill
        // item then records the amount and the resulting balance.
        record.coins += points;
        ((ItemDao) userDao).update(record);

        // The bill item carries the signed amount and the balance after it, for example -30 and 0.
        BillItem billItem=new BillItem(points,record.coins
                ,(String)this.userId,description,extra);
             BillDao billDao = (BillDao) this.dao;
               // In this bill DAO, databaseOrCallback holds the database.
               RoomDatabase db = (RoomDatabase) billDao.databaseOrCallback;
               db.assertNotMainThread();
               db.beginTransaction();
               try {
                ((EntityInsertionAdapter) billDao.insertAdapterOrManager).insert(billItem);
                  db.setTransactionSuccessful();
               } finally {
                  db.endTransaction();
               }
                return true;
                
    }
    
    public UserData getUserRecord() {
        ItemDao dao = (ItemDao) userDao;
        String id = (String)userId;
        UserData record = dao.getUserData(id);
        if (record == null) {
            record = new UserData(id);
            dao.insertUserData(record);
        }
        return record;
    }
    
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        SubscriptionCallback callback = (SubscriptionCallback)dao;
        // Response code 0 is the billing library's OK, after which the purchase is started with
        // the stored activity, product and callback. Any other code goes to the callback as 6 with
        // the library's debug message, if a callback is set.
        if(result.getResponseCode() == 0) {
            ((BillingManager) this.userId).purchaseWhenReady((Activity) context,
                    (ProductDetails)userDao, callback);
        } else if(callback != null) {
            callback.onResult(6, result.getDebugMessage());
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect is reported to the callback once as 6, and no reconnect is attempted here.
        SubscriptionCallback callback = (SubscriptionCallback)dao;
        if(callback != null) {
            callback.onResult(6, "BillingServiceDisconnected");
        }

    }

    /**
     * getInstance already passes the application context, and calling getApplicationContext again
     * on it returns the same context.
     */
    public PointsManager(Context context) {
        this.context = context.getApplicationContext();
        AppDatabase database = AppDatabase.getInstance(context);
        userDao = database.itemDao();

        dao = database.billDao();

        SharedPreferences userprefs = context.getSharedPreferences("user_info", 0);
        userId = userprefs.getString("user_info", "");
    }

}
