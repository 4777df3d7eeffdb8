/*
 * Serves one of two roles, depending on the constructor used. Built with a Context and a platform
 * ActionMode.Callback, it adapts ActionRunner callbacks to that callback. It caches one
 * ActionModeWrapper for each runner in runningCalls and one menu wrapper for each p_2 menu in
 * callMap, so repeated calls hand the same objects to the platform callback. Built with no
 * arguments, the three fields are deques of calls, and finishCall takes a finished call out of the
 * in-flight deque under the instance lock.
 */
package app.core;

import app.collection.SimpleMap;
import app.http.connection.HttpCall;
import app.http.internal.HttpUtil;
import app.menu.CompatMenuItem;
import app.runtime.Casts;
import app.util.Checks;
import app.view.ActionCallback;
import app.view.ActionModeWrapper;
import app.view.ActionRunner;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.E_2;
import androidx.appcompat.view.menu.p_2;
import androidx.appcompat.view.menu.w_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ChatHistoryDao implements ActionCallback {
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
        ActionModeWrapper wrapper = wrapActionMode(mode);
        SimpleMap map = (SimpleMap)callMap;
        // Menus are cached by the p_2 instance, so create and prepare see the same wrapper for one
        // menu.
        Menu menuWrapper = (Menu)map.getOrDefault(menu, null);
        if (menuWrapper == null) {
            menuWrapper = new E_2((Context)readyCalls, menu);
            map.put(menu, menuWrapper);
        }
		return ((ActionMode.Callback)database).onCreateActionMode(wrapper, menuWrapper);
    }

	@Override
    public void onDestroyActionMode(ActionRunner mode) {
		// The cached wrapper is kept after destroy, because only wrapActionMode touches
		// runningCalls.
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

	public void finishCall(HttpCall call) {
        Checks.checkParam(call, "call");
        ArrayDeque arrayDeque = (ArrayDeque) callMap;
        // The in-flight deque is held in callMap; a call that was not in it, or was already
        // finished, raises AssertionError.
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
		// Menu items are wrapped afresh on every click, unlike menus, which are cached.
		return ((ActionMode.Callback)database).onActionItemClicked(wrapper, new w_2((Context)readyCalls, (CompatMenuItem) item));
    }

    /**
     * Needs the Context constructor, which makes runningCalls an ArrayList; the no-argument
     * constructor's ArrayDeque would fail this cast.
     */
    public ActionModeWrapper wrapActionMode(ActionRunner actionMode) {
        ArrayList arrayList = (ArrayList)runningCalls;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ActionModeWrapper wrapper = (ActionModeWrapper) arrayList.get(i);
            // Matching is by identity, and null entries are skipped; the first wrapper whose
            // wrapped runner is actionMode is reused.
            if (wrapper != null && wrapper.wrapped == actionMode) {
                return wrapper;
            }
        }
		ActionModeWrapper wrapper = new ActionModeWrapper((Context)readyCalls, actionMode);
		// A runner without a wrapper gets one appended, so each runner maps to one wrapper for the
		// life of this object.
		arrayList.add(wrapper);
		return wrapper;
    }

    /**
     * database holds the platform callback that each action-mode method forwards to, and
     * readyCalls holds the Context used to build the wrappers.
     */
    public ChatHistoryDao(Context context, ActionMode.Callback callback) {
        this.readyCalls = context;
        this.database = callback;
        this.runningCalls = new ArrayList();
        this.callMap = new SimpleMap();
    }

}
