package app.core;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.billing.ActivityHolder;
import app.billing.BillingManager;
import app.billing.QueryCallback;
import app.billing.TaskRunnable;
import app.model.BillItem;

import android.database.Cursor;
import android.os.Handler;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * kind selects the behaviour of the billing callbacks. As in ChatHistoryDao, the meaning of
 * pending and positionMap depends on which constructor built the instance.
 */
public final class BillDao implements BillingClientStateListener {
    public final int kind;
    public Object pending;
    public Object positionMap;

    public BillDao() {
        this.kind = 8;
        this.positionMap = new ArrayList();
        this.pending = new ArrayList();
    }


	/**
	 * kind 3 queries member details and kind 2 restores subscriptions. Response code 0 is the
	 * billing OK code.
	 */
	@Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (kind) {
			case 3:
			{
				if (billingResult.getResponseCode() == 0) {
					((BillingManager) this.pending).queryMemberDetails((QueryCallback) this.positionMap);
				} else {
					QueryCallback callback = (QueryCallback) this.positionMap;
					if (callback != null) {
						callback.onProductDetails(null, billingResult.getDebugMessage());
					}
				}
				break;
			}
			case 2:
			{
				if (billingResult.getResponseCode() == 0) {
					TaskRunnable task = new TaskRunnable(this, (Runnable) this.positionMap, 2);
					((BillingManager) this.pending).restoreSubscriptions(task);
				} else {
					// On failure the callback still runs, if one was given, so the caller is not
					// left waiting.
					Runnable callback = (Runnable) this.positionMap;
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
		switch (kind) {
			case 3:
			{
				QueryCallback callback = (QueryCallback) this.positionMap;
				if (callback != null) {
					callback.onProductDetails(null, "BillingServiceDisconnected");
				}
				break;
			}
			case 2:
			{
				Runnable callback = (Runnable) this.positionMap;
				if (callback != null) {
					callback.run();
				}
				break;
			}
		}
    }

	// grows by doubling; new slots start at -1
	public void ensureCapacity(int size) {
        // A new array holds at least 11 slots. For example, size 3 gives length 11, all set to -1.
        // On growth, length 11 with size 30 doubles to 22 and then 44; slots 0..10 are copied and
        // 11..43 are set to -1. Afterwards index size is always valid.
        int[] positions = (int[]) this.positionMap;
        if (positions == null) {
            int[] created = new int[Math.max(size, 10) + 1];
            this.positionMap = created;
            Arrays.fill(created, -1);
        } else if (size >= positions.length) {
            int length = positions.length;
            while (length <= size) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.positionMap = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
            int[] current = (int[]) this.positionMap;
            Arrays.fill(current, positions.length, current.length, -1);
        }
    }

	public ArrayList getDependentIds(String prerequisiteId) {
        // A null id is bound as SQL NULL. prerequisite_id = NULL matches no row, so the result is
        // then an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (prerequisiteId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, prerequisiteId);
        }
        RoomDatabase db = (RoomDatabase)positionMap;
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

	public boolean hasUnfinishedPrerequisites(String workSpecId) {
        // The query yields 1 when none of this spec's prerequisites has a state other than 2,
        // including when it has no dependencies. The method returns true only in that case, and
        // false if the cursor is empty.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1);
        boolean result = false;
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        RoomDatabase db = (RoomDatabase)positionMap;
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    result = true;
                }
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }


	public ArrayList loadCoinBills(int offset, String user) {
		// Pages of 5 rows, newest first by createTime; offset counts rows, so offset 10 returns
		// rows 11..15. A null user is bound as NULL and matches no rows.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM coin_bills WHERE userId = ? ORDER BY createTime DESC LIMIT ? OFFSET ?", 3);
		if (user == null) {
			query.bindNull(1);
		} else {
			query.bindString(1, user);
		}
		query.bindLong(2, 5);
		query.bindLong(3, offset);
		RoomDatabase db = (RoomDatabase)positionMap;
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

	public BillDao(int kind) {
        this.kind = kind;
    }

	public BillDao(ActivityHolder activityHolder, Handler mainHandler) {
        kind = 1;
		this.positionMap = activityHolder;
        this.pending = mainHandler;
    }

	public BillDao(RoomDatabase db, int kind) {
		this.kind = kind;
		this.positionMap = db;
		this.pending = new InsertionAdapter(db, 1);
	}

	public BillDao(Object pending, Object positionMap, int kind) {
        this.kind = kind;
        this.pending = pending;
        this.positionMap = positionMap;
    }
}
