/*
 * Serves two unrelated roles picked by the constructor, and the four fields change meaning with
 * it. Built on an AppDatabase, it reads a character's visible history and the message count, and
 * inserts messages inside a transaction. The loaders fetch the newest rows by descending msgId and
 * re-sort them ascending, so each result holds the latest messages in chat order. Built on a
 * rewarded ad holder, it credits reward points and then runs a callback on the UI thread. A method
 * of one role fails its casts on an instance built for the other.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import app.billing.PointsManager;
import app.billing.RewardedAdHolder;
import app.billing.TaskRunnable;
import app.core.InsertionAdapter;
import app.core.StatementAdapter;
import app.model.ChatMessage;

import android.app.Activity;
import android.database.Cursor;

import com.ixralix.chatrobot.database.AppDatabase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;

public final class ChatHistoryDao implements OnUserEarnedRewardListener {
    /**
     * In the database role this is the RoomDatabase that every query casts; in the reward role it
     * is the user id that gets the points.
     */
    public Object databaseOrUserId;
    public final Object insertAdapterOrActivity;
    /**
     * Holds the ChatMessage update adapter in the database role, or the callback run after a
     * reward.
     */
    public final Object updateAdapterOrOnRewarded;
    /**
     * Holds the delete-all statement in the database role, or the ad holder whose appContext
     * reaches PointsManager.
     */
    public final Object deleteAllOrAdHolder;

    /**
     * Reward role: holder supplies the context, userId is credited, and onRewarded later runs
     * through activity's UI thread.
     */
    public ChatHistoryDao(RewardedAdHolder holder, String userId, Activity activity, Runnable onRewarded) {
        this.deleteAllOrAdHolder = holder;
        this.databaseOrUserId = userId;
        this.insertAdapterOrActivity = activity;
        this.updateAdapterOrOnRewarded = onRewarded;
    }

    /**
     * Database role: insertAdapterOrActivity holds the insert adapter used by insertMessage.
     */
    public ChatHistoryDao(AppDatabase database) {
        this.databaseOrUserId = database;
        this.insertAdapterOrActivity = new InsertionAdapter(database, 0);
        new MessageDao(database, 0);
        this.updateAdapterOrOnRewarded = new MessageDao(database, 1);
        this.deleteAllOrAdHolder = new StatementAdapter(database, 0);
    }

	/**
	 * Returns at most limit visible messages of one character, oldest first. The inner query keeps
	 * the newest limit rows by msgId and the outer one restores ascending order; for example,
	 * msgIds 1 to 50 with limit 20 give 31 to 50. A limit of 0 gives an empty list, and a negative
	 * limit means no limit in SQLite.
	 */
	public ArrayList loadMessagesForCharacter(int limit, String character) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT * FROM chatmessage WHERE characterId = ? AND isHidden = 0 ORDER BY msgId DESC LIMIT (?)) ORDER BY msgId ASC", 2);
        String msg;
        query.bindString(1, character);
        query.bindLong(2, limit);
        RoomDatabase db = (RoomDatabase)databaseOrUserId;
        // Room throws here when called on the main thread, unless the database allows main-thread
        // queries.
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            // Columns are found by name, so reading stays right if the table's column order
            // changes; a missing column throws.
            int msgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int msgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msg");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateStr");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int characterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "characterId");
            int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
            // Sized to the row count, so the list need not grow while it is filled.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int type = cursor.getInt(typeIndex);
                if (cursor.isNull(msgIndex)) {
                    msg = null;
                } else {
                    msg = cursor.getString(msgIndex);
                }
                String dateStr;
                if (cursor.isNull(dateIndex)) {
                    dateStr = null;
                } else {
                    dateStr = cursor.getString(dateIndex);
                }
				String name;
                if (cursor.isNull(nameIndex)) {
                    name = null;
                } else {
                    name = cursor.getString(nameIndex);
                }

                // The constructor takes name before dateStr, unlike the column order; msgId,
                // characterId and isHidden are set afterwards.
                ChatMessage chatMessage = new ChatMessage(type, msg,name, dateStr);
                chatMessage.msgId = cursor.getInt(msgIdIndex);
				String characterId;
                if (cursor.isNull(characterIdIndex)) {
                    characterId = null;
                } else {
                    characterId = cursor.getString(characterIdIndex);
                }
				chatMessage.characterId = characterId;
                boolean hidden;
                // isHidden is stored as an integer, and any non-zero value reads as true. The
                // WHERE clause keeps only rows with 0, so this is false for every row returned
                // here.
                if (cursor.getInt(hiddenIndex) != 0) {
                    hidden = true;
                } else {
                    hidden = false;
                }
                chatMessage.isHidden = hidden;
                arrayList.add(chatMessage);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query handed back to Room's pool even when reading
            // throws.
            cursor.close();
            query.release();
        }
    }

	/**
	 * Same as loadMessagesForCharacter with the limit fixed at 10 in the SQL, so it yields the
	 * last ten visible messages in chat order.
	 */
	public ArrayList loadRecentMessages(String character) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT * FROM chatmessage WHERE characterId = ? AND isHidden = 0 ORDER BY msgId DESC LIMIT 10) ORDER BY msgId ASC", 1);
        String characterId;
        query.bindString(1, character);
        RoomDatabase db = (RoomDatabase)databaseOrUserId;
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            int msgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int msgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "msg");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dateStr");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int characterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "characterId");
            int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHidden");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int type = cursor.getInt(typeIndex);
                String msg;
                if (cursor.isNull(msgIndex)) {
                    msg = null;
                } else {
                    msg = cursor.getString(msgIndex);
                }
				String dateStr;
                if (cursor.isNull(dateIndex)) {
                    dateStr = null;
                } else {
                    dateStr = cursor.getString(dateIndex);
                }
				String name;
                if (cursor.isNull(nameIndex)) {
                    name = null;
                } else {
                    name = cursor.getString(nameIndex);
                }

                ChatMessage chatMessage = new ChatMessage(type, msg, name, dateStr);
				chatMessage.msgId = cursor.getInt(msgIdIndex);
                if (cursor.isNull(characterIdIndex)) {
                    characterId = null;
                } else {
                    characterId = cursor.getString(characterIdIndex);
                }
				chatMessage.characterId = characterId;
                boolean hidden;
                if (cursor.getInt(hiddenIndex) != 0) {
                    hidden = true;
                } else {
                    hidden = false;
                }
                chatMessage.isHidden = hidden;
                arrayList.add(chatMessage);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

	public int getMessageCount() {
        // Counts every row, including hidden messages and those of every character.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chatmessage", 0);
        RoomDatabase db = (RoomDatabase)databaseOrUserId;
        Cursor cursor = db.query(query, null);
        try {
            // An empty cursor gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

	public void insertMessage(ChatMessage chatMessage) {
        RoomDatabase db = (RoomDatabase)databaseOrUserId;
        db.assertNotMainThread();
		// The insert runs in a transaction. If it throws, the transaction ends without being
		// marked successful and Room rolls it back.
		db.beginTransaction();
        try {
            // The new row id is kept on the message, so a later update or hide finds the row.
            chatMessage.msgId = (int) ((InsertionAdapter)insertAdapterOrActivity).insertAndReturnId(chatMessage);
            // Marked successful only after the id is stored on the message; endTransaction then
            // commits.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Credits 20 points under the reason "reward_ad" to the user id held in databaseOrUserId. The points
	 * are added before the UI task is queued. runOnUiThread runs the task at once when called on
	 * the UI thread and posts it otherwise.
	 */
	@Override 
	public void onUserEarnedReward(RewardItem item) {
        PointsManager.getInstance(((RewardedAdHolder)deleteAllOrAdHolder).appContext).addPoints(20, "reward_ad", (String) databaseOrUserId);
        Activity activity = (Activity) insertAdapterOrActivity;
        Runnable onRewarded = (Runnable) updateAdapterOrOnRewarded;
		activity.runOnUiThread(new TaskRunnable(activity, onRewarded, 0));
    }

}
