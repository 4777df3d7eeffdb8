/*
 * Reads coin bills from Room and also serves as the billing setup listener. The constructor used
 * decides what the two Object fields hold. The database constructor stores a RoomDatabase and an
 * InsertionAdapter, which loadCoinBills needs. The manager constructor stores a BillingManager and
 * a callback, which the billing callbacks need with kind 2 or 3. Any other kind makes both billing
 * callbacks do nothing.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.billing.BillingManager;
import app.billing.QueryCallback;
import app.billing.TaskRunnable;
import app.core.InsertionAdapter;
import app.model.BillItem;

import android.database.Cursor;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

/**
 * kind selects the behaviour of the billing callbacks. As in ChatHistoryDao, the meaning of
 * insertAdapterOrManager and databaseOrCallback depends on which constructor built the instance.
 */
public final class BillDao implements BillingClientStateListener {
    /**
     * Fixed at construction. It is read only by the two billing callbacks; loadCoinBills ignores
     * it.
     */
    public final int kind;
    /**
     * Holds an InsertionAdapter built on the database from the first constructor, or the caller's
     * BillingManager from the second. The billing callbacks cast it to BillingManager.
     */
    public Object insertAdapterOrManager;
    /**
     * Holds a RoomDatabase from the first constructor, or a QueryCallback (kind 3) or Runnable
     * (kind 2) from the second. A mismatched cast throws ClassCastException.
     */
    public Object databaseOrCallback;

	/**
	 * kind 3 queries member details and kind 2 restores subscriptions. Response code 0 is the
	 * billing OK code.
	 */
	@Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (kind) {
			case 3:
			{
				// On failure the member-details caller still gets an answer: null details plus the
				// billing debug message.
				if (billingResult.getResponseCode() == 0) {
					((BillingManager) this.insertAdapterOrManager).queryMemberDetails((QueryCallback) this.databaseOrCallback);
				} else {
					QueryCallback callback = (QueryCallback) this.databaseOrCallback;
					if (callback != null) {
						callback.onProductDetails(null, billingResult.getDebugMessage());
					}
				}
				break;
			}
			case 2:
			{
				if (billingResult.getResponseCode() == 0) {
					// On success the callback reaches restoreSubscriptions wrapped in a kind-2
					// TaskRunnable. On failure it runs directly, so the caller proceeds either
					// way.
					TaskRunnable task = new TaskRunnable(this, (Runnable) this.databaseOrCallback, 2);
					((BillingManager) this.insertAdapterOrManager).restoreSubscriptions(task);
				} else {
					Runnable callback = (Runnable) this.databaseOrCallback;
					if (callback != null) {
						callback.run();
					}
				}
				break;
			}
		}
    }

	@Override
    public void onBillingServiceDisconnected() {
		// A lost connection reports like a failed setup: kind 3 gets null details with a fixed
		// message, and kind 2 just runs its callback.
		switch (kind) {
			case 3:
			{
				QueryCallback callback = (QueryCallback) this.databaseOrCallback;
				if (callback != null) {
					callback.onProductDetails(null, "BillingServiceDisconnected");
				}
				break;
			}
			case 2:
			{
				Runnable callback = (Runnable) this.databaseOrCallback;
				if (callback != null) {
					callback.run();
				}
				break;
			}
		}
    }

	/**
	 * Returns one page of the user's bills, newest first, as BillItems. The page is five rows
	 * starting at row offset, so offset 0 gives the five newest and offset 5 the next five. It
	 * must not run on the main thread.
	 */
	public ArrayList loadCoinBills(int offset, String user) {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coin_bills WHERE userId = ? ORDER BY createTime DESC LIMIT ? OFFSET ?", 3);
		// A null user binds NULL, and userId = NULL matches no row in SQLite, so the result is
		// then empty.
		if (user == null) {
			query.bindNull(1);
		} else {
			query.bindString(1, user);
		}
		// The page size is fixed here, independent of offset.
		query.bindLong(2, 5);
		query.bindLong(3, offset);
		// The cast works only for an instance from the RoomDatabase constructor.
		RoomDatabase db = (RoomDatabase)databaseOrCallback;
		db.assertNotMainThread();
		Cursor cursor = db.query(query, null);
		try {
			int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
			int deltaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delta");
			int balanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "balanceAfter");
			int reasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reason");
            int extraIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
			int createTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
			// Sized to the cursor's row count, so the list never has to grow.
			ArrayList arrayList = new ArrayList(cursor.getCount());
			while (cursor.moveToNext()) {
				String userId;
                if (cursor.isNull(userIdIndex)) {
					userId = null;
				} else {
					userId = cursor.getString(userIdIndex);
				}
				int delta = cursor.getInt(deltaIndex);
				int balanceAfter = cursor.getInt(balanceIndex);
                String reason;
				if (cursor.isNull(reasonIndex)) {
					reason = null;
				} else {
					reason = cursor.getString(reasonIndex);
				}
				String extra;
                if (cursor.isNull(extraIndex)) {
					extra = null;
				} else {
					extra = cursor.getString(extraIndex);
				}

				BillItem billItem = new BillItem(
                    delta, 
                    balanceAfter,
                    userId,
                    reason, 
                    extra
                );
				// The constructor leaves id at 0 and createTime at the current time. Both are
				// overwritten with the stored values.
				billItem.id = cursor.getInt(idIndex);
				billItem.createTime = cursor.getLong(createTimeIndex);
				arrayList.add(billItem);
			}
			return arrayList;
		} finally {
			cursor.close();
			query.release();
		}
	}

	public BillDao(RoomDatabase db, int kind) {
		this.kind = kind;
		this.databaseOrCallback = db;
		// The adapter is created here, but loadCoinBills never reads it.
		this.insertAdapterOrManager = new InsertionAdapter(db, 1);
	}

	public BillDao(Object manager, Object callback, int kind) {
        this.kind = kind;
        this.insertAdapterOrManager = manager;
        this.databaseOrCallback = callback;
    }
}
