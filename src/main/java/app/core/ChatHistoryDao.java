package app.core;

import app.billing.PointsManager;
import app.billing.RewardedAdHolder;
import app.billing.TaskRunnable;
import app.collection.SimpleMap;
import app.database.DatabaseSession;
import app.http.connection.HttpCall;
import app.http.internal.HttpUtil;
import app.menu.CompatMenuItem;
import app.model.ChatMessage;
import app.runtime.Casts;
import app.util.Checks;
import app.view.ActionCallback;
import app.view.ActionModeWrapper;
import app.view.ActionRunner;
import xml.handlers.ThemeColors;

import X.m_2;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.E_2;
import androidx.appcompat.view.menu.p_2;
import androidx.appcompat.view.menu.w_2;

import com.ixralix.chatrobot.database.AppDatabase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each constructor stores different types in these four fields. Each method casts them to the
 * types set by one particular constructor, so a method only works on an instance built by the
 * matching constructor; otherwise it fails with ClassCastException.
 */
public final class ChatHistoryDao implements OnUserEarnedRewardListener, ActionCallback {
    public Object database;
    public final Object readyCalls;
    public final Object runningCalls;
    public final Object callMap;

    public ChatHistoryDao() {
        this.readyCalls = new ArrayDeque();
        this.runningCalls = new ArrayDeque();
        this.callMap = new ArrayDeque();
    }

	@Override
    public boolean onCreateActionMode(ActionRunner mode, p_2 menu) {
        // onCreateActionMode and onPrepareActionMode share callMap, so a given menu is wrapped
        // only once and both callbacks receive the same wrapper.
        ActionModeWrapper wrapper = wrapActionMode(mode);
        SimpleMap map = (SimpleMap)callMap;
        Menu menuWrapper = (Menu)map.getOrDefault(menu, null);
        if (menuWrapper == null) {
            menuWrapper = new E_2((Context)readyCalls, menu);
            map.put(menu, menuWrapper);
        }
		return ((ActionMode.Callback)database).onCreateActionMode(wrapper, menuWrapper);
    }

	@Override
    public void onDestroyActionMode(ActionRunner mode) {
		ActionModeWrapper wrapper = wrapActionMode(mode);
        ((ActionMode.Callback)database).onDestroyActionMode(wrapper);
    }

	@Override
    public boolean onPrepareActionMode(ActionRunner mode, p_2 menu) {
        ActionModeWrapper wrapper = wrapActionMode(mode);
        SimpleMap map = (SimpleMap)callMap;
        Menu menuWrapper = (Menu)map.getOrDefault(menu, null);
        if (menuWrapper == null) {
            menuWrapper = new E_2((Context)readyCalls, menu);
            map.put(menu, menuWrapper);
        }
		return ((ActionMode.Callback)database).onPrepareActionMode(wrapper, menuWrapper);
    }

	/**
	 * A call must be in the in-flight deque exactly once; finishing a call that was never added,
	 * or finishing it twice, throws AssertionError.
	 */
	public void finishCall(HttpCall call) {
        Checks.checkParam(call, "call");
        ArrayDeque arrayDeque = (ArrayDeque) callMap;
        synchronized (this) {
            if (!arrayDeque.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
		byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            Iterator it = ((ArrayDeque) readyCalls).iterator();
            Checks.checkValue(it, "readyAsyncCalls.iterator()");
            if (it.hasNext()) {
                Casts.checkCast(it.next());
                // promoting a queued call is not supported here and always throws
                if (((ArrayDeque) runningCalls).size() < 64) {
                    throw null;
                }
            }
            synchronized (this) {
                ((ArrayDeque) runningCalls).size();
                ((ArrayDeque) callMap).size();
            }
        }
		if (arrayList.size() > 0) {
            Casts.checkCast(arrayList.get(0));
            synchronized (this) {
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) database;
                if (threadPoolExecutor == null) {
                    TimeUnit unit = TimeUnit.SECONDS;
                    SynchronousQueue queue = new SynchronousQueue();
                    String threadName = HttpUtil.clientName + " Dispatcher";
                    Checks.checkParam(threadName, "name");
                    androidx.work.a_2 threadFactory = new androidx.work.a_2(threadName, false);
                    // The pool is created lazily under the lock and cached in database. It has no
                    // core threads, no thread limit and a SynchronousQueue, so each task goes to
                    // an idle thread or starts a new one; idle threads exit after 60 seconds.
                    threadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, unit, queue, threadFactory);
                    database = threadPoolExecutor;
                }
                Checks.checkNotNull(threadPoolExecutor);
            }

            throw null;
        }
	}

	@Override
    public boolean onActionItemClicked(ActionRunner mode, MenuItem item) {
        ActionModeWrapper wrapper = wrapActionMode(mode);
		return ((ActionMode.Callback)database).onActionItemClicked(wrapper, new w_2((Context)readyCalls, (CompatMenuItem) item));
    }

    /**
     * Wrappers are matched by identity on the wrapped mode, so the same ActionRunner always maps
     * to the same wrapper. Nothing in this class removes entries from the list.
     */
    public ActionModeWrapper wrapActionMode(ActionRunner actionMode) {
        ArrayList arrayList = (ArrayList)runningCalls;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) arrayList.get(i);
            if (wrapper != null && wrapper.wrapped == actionMode) {
                return wrapper;
            }
        }
		ActionModeWrapper wrapper = new ActionModeWrapper((Context)readyCalls, actionMode);
		arrayList.add(wrapper);
		return wrapper;
    }

    /**
     * Rewarded-ad role, used only by onUserEarnedReward.
     */
    public ChatHistoryDao(RewardedAdHolder holder, String userId, Activity activity, Runnable onRewarded) {
        this.callMap = holder;
        this.database = userId;
        this.readyCalls = activity;
        this.runningCalls = onRewarded;
    }

    /**
     * Action-mode role: readyCalls holds the Context used for wrappers and database holds the
     * callback that receives the wrapped calls.
     */
    public ChatHistoryDao(Context context, ActionMode.Callback callback) {
        this.readyCalls = context;
        this.database = callback;
        this.runningCalls = new ArrayList();
        this.callMap = new SimpleMap();
    }

    /**
     * Database role: readyCalls holds the insert adapter used by insertMessage.
     */
    public ChatHistoryDao(AppDatabase database) {
        this.database = database;
        this.readyCalls = new InsertionAdapter(database, 0);
        new MessageDao(database, 0);
        this.runningCalls = new MessageDao(database, 1);
        this.callMap = new StatementAdapter(database, 0);
    }

	public ArrayList loadMessagesForCharacter(int limit, String character) {
        // The inner query takes the newest `limit` visible messages by descending msgId, and the
        // outer query puts them back in ascending order. For example, with msgIds 1..30 and limit
        // 5, rows 26..30 come back in the order 26, 27, 28, 29, 30.
        m_2 query = m_2.t(2, "SELECT * FROM (SELECT * FROM chatmessage WHERE characterId = ? AND isHidden = 0 ORDER BY msgId DESC LIMIT (?)) ORDER BY msgId ASC");
        String msg;
        query.e(1, character);
        query.n(2, limit);
        DatabaseSession db = (DatabaseSession)database;
        // Queries must not run on the main thread; this check comes before any cursor is opened.
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            // Column indexes are resolved by name once, before the loop, so the row mapping does
            // not depend on the column order that SELECT * returns.
            int msgIdIndex = ThemeColors.columnIndex(cursor, "msgId");
            int typeIndex = ThemeColors.columnIndex(cursor, "type");
            int msgIndex = ThemeColors.columnIndex(cursor, "msg");
            int dateIndex = ThemeColors.columnIndex(cursor, "dateStr");
            int nameIndex = ThemeColors.columnIndex(cursor, "name");
            int characterIdIndex = ThemeColors.columnIndex(cursor, "characterId");
            int hiddenIndex = ThemeColors.columnIndex(cursor, "isHidden");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                int type = cursor.getInt(typeIndex);
                // Text columns may hold NULL, so each one is tested with isNull and mapped to a
                // Java null rather than read directly.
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
                // The stored flag is an integer, and any nonzero value counts as hidden. Because
                // the query filters on isHidden = 0, rows read here have the flag at 0.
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

	public ArrayList loadRecentMessages(String character) {
        // Same as loadMessagesForCharacter, but the window is fixed at the newest 10 visible
        // messages, returned oldest first.
        m_2 query = m_2.t(1, "SELECT * FROM (SELECT * FROM chatmessage WHERE characterId = ? AND isHidden = 0 ORDER BY msgId DESC LIMIT 10) ORDER BY msgId ASC");
        String characterId;
        query.e(1, character);
        DatabaseSession db = (DatabaseSession)database;
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            int msgIdIndex = ThemeColors.columnIndex(cursor, "msgId");
            int typeIndex = ThemeColors.columnIndex(cursor, "type");
            int msgIndex = ThemeColors.columnIndex(cursor, "msg");
            int dateIndex = ThemeColors.columnIndex(cursor, "dateStr");
            int nameIndex = ThemeColors.columnIndex(cursor, "name");
            int characterIdIndex = ThemeColors.columnIndex(cursor, "characterId");
            int hiddenIndex = ThemeColors.columnIndex(cursor, "isHidden");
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

	public void insertMessage(ChatMessage chatMessage) {
        DatabaseSession db = (DatabaseSession)database;
        db.assertNotMainThread();
		// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// insert back.
		db.beginTransaction();
        try {
            ((InsertionAdapter)readyCalls).insert(chatMessage);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

	/**
	 * Credits 20 points under the reason "reward_ad" to the user id held in database. The points
	 * are added before the UI task is queued. runOnUiThread runs the task at once when called on
	 * the UI thread and posts it otherwise.
	 */
	@Override 
	public void onUserEarnedReward(RewardItem item) {
        PointsManager.getInstance(((RewardedAdHolder)callMap).context).addPoints(20, "reward_ad", (String) database);
        Activity activity = (Activity) readyCalls;
        Runnable onRewarded = (Runnable) runningCalls;
		activity.runOnUiThread(new TaskRunnable(activity, onRewarded, 0));
    }

}
