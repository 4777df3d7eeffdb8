/*
 * Supplies avatar icons for string labels in three ways. A fixed table maps labels to bundled
 * drawable resources. A synchronously built emoji-style drawable is memoised per label in a
 * concurrent map. Background prefetching runs through a single-thread executor, skipping labels
 * already in the LRU cache and labels that pendingIds shows as already submitted. schedulePending
 * merges main-thread runs of pendingTask: taskScheduled is set under the class lock and is cleared
 * by DispatchRunnable just before the task runs.
 */
package app.chatrobot.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import app.billing.TaskRunnable;

import com.ixralix.chatrobot.R;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单的 drawable 缓存，避免重复生成相同图标。
 */

public abstract class IconCache {

    /**
     * Holds at most 25 entries, since LruCache counts each entry as size 1 by default.
     * prefetchIcon only reads it.
     */
    public static final LruCache lruCache = new LruCache((int) 25);
    /**
     * Grows by one entry per distinct key that getIconDrawable sees, and nothing in this class
     * removes entries.
     */
    public static final ConcurrentHashMap drawables = new ConcurrentHashMap();
    /**
     * A single worker thread, so prefetches run one at a time in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Labels whose prefetch has been submitted. add returns false for a label already present,
     * which is how duplicates are skipped.
     */
    public static final ConcurrentHashMap.KeySetView pendingIds = ConcurrentHashMap.newKeySet();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Declared volatile so that a task set on one thread is seen by schedulePending and
     * DispatchRunnable on others without locking.
     */
    public static volatile Runnable pendingTask = null;
    public static volatile boolean taskScheduled = false;

    /**
     * 根据 iconLabel 获取内置图标资源 ID
     */

    public static int getIconResId(String iconLabel) {
        // A null or empty label maps to the default robot icon, and so does any label not listed
        // below.
        if (iconLabel == null || iconLabel.isEmpty()) {
            return R.drawable.ic_chat_robot;
        }
        if ("2001".equals(iconLabel)) return R.drawable.ic_chat_robot;
        if ("2002".equals(iconLabel)) return R.drawable.avatar_role_2002;
        if ("2003".equals(iconLabel)) return R.drawable.avatar_role_2003;
        if ("2004".equals(iconLabel)) return R.drawable.avatar_role_2004;
        if ("2005".equals(iconLabel)) return R.drawable.avatar_role_2005;
        if ("2006".equals(iconLabel)) return R.drawable.avatar_role_2006;
        if ("2007".equals(iconLabel)) return R.drawable.avatar_role_2007;
        if ("2008".equals(iconLabel)) return R.drawable.avatar_role_2008;
        if ("2009".equals(iconLabel)) return R.drawable.avatar_role_2009;
        if ("2010".equals(iconLabel)) return R.drawable.avatar_role_2010;
        if ("2011".equals(iconLabel)) return R.drawable.avatar_role_2011;
        if ("2012".equals(iconLabel)) return R.drawable.avatar_role_2012;
        if ("2013".equals(iconLabel)) return R.drawable.avatar_role_2013;
        if ("2014".equals(iconLabel)) return R.drawable.avatar_role_2014;
        if ("2015".equals(iconLabel)) return R.drawable.avatar_role_2015;
        if ("2016".equals(iconLabel)) return R.drawable.avatar_role_2016;
        if ("2017".equals(iconLabel)) return R.drawable.avatar_role_2017;
        if ("2018".equals(iconLabel)) return R.drawable.avatar_role_2018;
        return R.drawable.ic_chat_robot;
    }

    /**
     * 同步获取 drawable（若缓存未命中会立即生成）。静态头像缓存，无需动画
     */

    public static Drawable getIconDrawable(String iconLabel) {
        // A null or empty label uses the "2001" key, so it shares that key's cached drawable.
        String key = (iconLabel == null || iconLabel.isEmpty()) ? "2001" : iconLabel;
        Drawable cached = (Drawable) drawables.get(key);
        if (cached != null) return cached;

        AvatarStyle style;
        switch (key) {
            case "2001":
                // Unlike the other keys, "2001" builds its style through the int constructor and
                // sets each field afterwards.
                style = new AvatarStyle(0);
                style.backgroundColor = Color.parseColor("#6C63FF");
                style.label = "冰";
                style.textColor = -1;
                break;
            case "2002": style = new AvatarStyle("🐒", Color.parseColor("#E65100")); break;
            case "2003": style = new AvatarStyle("唐", Color.parseColor("#33691E")); break;
            case "2004": style = new AvatarStyle("🐷", Color.parseColor("#C2185B")); break;
            case "2005": style = new AvatarStyle("沙", Color.parseColor("#00695C")); break;
            case "2006": style = new AvatarStyle("黛", Color.parseColor("#6A1B9A")); break;
            case "2007": style = new AvatarStyle("宝", Color.parseColor("#1A237E")); break;
            case "2008": style = new AvatarStyle("🧜", Color.parseColor("#0277BD")); break;
            case "2009": style = new AvatarStyle("雪", Color.parseColor("#37474F")); break;
            case "2010": style = new AvatarStyle("☯", Color.parseColor("#212121")); break;
            case "2011": style = new AvatarStyle("🍲", Color.parseColor("#BF360C")); break;
            case "2012": style = new AvatarStyle("导", Color.parseColor("#3E2723")); break;
            case "2013": style = new AvatarStyle("🏋", Color.parseColor("#1B5E20")); break;
            case "2014": style = new AvatarStyle("总", Color.parseColor("#424242")); break;
            case "2015": style = new AvatarStyle("姐", Color.parseColor("#AD1457")); break;
            case "2016": style = new AvatarStyle("阳", Color.parseColor("#F57F17")); break;
            case "2017": style = new AvatarStyle("🧛", Color.parseColor("#4A148C")); break;
            case "2018": style = new AvatarStyle("🦸", Color.parseColor("#006064")); break;
            // An unlisted label gets the fallback symbol and colour, but the result is still
            // cached under that label's own key.
            default: style = new AvatarStyle("☺", Color.parseColor("#4A148C")); break;
        }

        // The style only carries three values. The drawable built from them is what gets cached
        // and returned.
        EmojiAvatarDrawable d = new EmojiAvatarDrawable(style.backgroundColor, (String) style.label, style.textColor);
        drawables.put(key, d);
        return d;
    }

    /**
     * 在后台线程预加载图标，不阻塞主线程。
     */
    public static void prefetchIcon(Context context, String iconLabel) {
        // Unlike getIconDrawable, a blank label is ignored here instead of being mapped to a
        // default key.
        if (context == null || iconLabel == null || iconLabel.isEmpty()) return;
        // 若已缓存则跳过
        if (lruCache.get(iconLabel) != null) return;
        // This check comes after the LRU lookup, so a label that is already queued or running is
        // not submitted again.
        if (!pendingIds.add(iconLabel)) return;

        // The work item carries the label and context and runs on the single worker thread.
        Runnable work = new TaskRunnable(iconLabel, context, 3);
        executor.execute(work);
    }

    // 合并调度：在主线程执行 pendingTask，已调度但尚未执行时不重复投递
    public static void schedulePending() {
        // The task is read before taking the lock, so if it is null nothing is posted. A task set
        // later needs another call.
        Runnable pending = pendingTask;
        if (pending == null) return;

        // The lock makes the test-and-set atomic, so concurrent callers post at most one
        // DispatchRunnable until it clears the flag.
        synchronized (IconCache.class) {
            if (taskScheduled) return;
            taskScheduled = true;
        }

        // DispatchRunnable reads pendingTask again when it runs, so the task executed is whichever
        // one is current at that moment.
        mainHandler.post(new DispatchRunnable(0));
    }

}
