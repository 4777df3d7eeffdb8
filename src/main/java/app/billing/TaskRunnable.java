/*
 * A single Runnable whose kind selects a deferred job, with target and argument cast differently
 * per kind. Kind 0 shows a 20-point reward toast, then runs an optional follow-up. Kinds 1 and 2
 * restore in-app purchases through a BillingManager, held directly or reached through a BillDao.
 * Kind 3 decodes a downscaled icon and caches it, and any other kind hands a Typeface to a font
 * callback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.ixralix.chatrobot.R;

import app.db.BillDao;
import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.IconCache;

import java.util.concurrent.ConcurrentHashMap;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;

        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                Activity act = (Activity) target;
                Toast.makeText(act, act.getString(R.string.reward_points_earned, 20), Toast.LENGTH_SHORT).show();
                Runnable r = (Runnable) argument;
                // The follow-up runs after the toast is queued and may be null.
                if (r != null) r.run();
                break;
            case 1:
                BillingManager bm = (BillingManager) target;
                bm.restoreInAppPurchases((Runnable) argument);
                break;
            case 2:
                BillingManager bm1 = (BillingManager) ((BillDao) target).insertAdapterOrManager;
                bm1.restoreInAppPurchases((Runnable) argument);
                break;
            case 3:
                final String iconName = (String) target;
                final Context ctx = (Context) argument;
                final ConcurrentHashMap.KeySetView<String, Boolean> pending = IconCache.pendingIds;
                try {
                    final int resId = IconCache.getIconResId(iconName);
                    final Resources res = ctx.getResources();
                    Bitmap bmp = null;
                    // A resId of 0 is skipped, leaving bmp null.
                    if (resId != 0) {
                        final BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;

                        // This first decode only fills opts with the dimensions and allocates no
                        // pixels.
                        BitmapFactory.decodeResource(res, resId, opts);

                        final int w = opts.outWidth;
                        final int h = opts.outHeight;
                        if (w > 0 && h > 0) {
                            // sampleSize que deja el lado menor en torno a 96 px (mínimo 1)
                            final int targetMin = 96;
                            // This is integer division: a 400x300 image gives 300/96 = 3, while an
                            // 80x80 image gives 0, which is raised to 1 so it decodes at full
                            // size.
                            int sampleSize = Math.min(w, h) / targetMin;
                            if (sampleSize < 1) sampleSize = 1;
                            opts.inSampleSize = sampleSize;
                            opts.inJustDecodeBounds = false;
                            bmp = BitmapFactory.decodeResource(res, resId, opts);
                        }
                    }
                    // Only a successful decode is cached; a null bitmap leaves the cache
                    // unchanged.
                    if (bmp != null) {
                        ctx.getResources();
                        AvatarDrawable avatar = new AvatarDrawable(bmp);
                        IconCache.lruCache.put(iconName, avatar);
                    }
                } finally {
                    // Because this runs in finally, the id leaves the pending set and
                    // schedulePending is called even when decoding throws.
                    pending.remove(iconName);
                    IconCache.schedulePending();
                }
                break;
            default:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) argument);
                break;
        }

    }
}
