/*
 * Shares an achievement's badge as an image. On click it loads the drawable resource and draws it
 * into a square bitmap. It writes that bitmap as a PNG into the app's cache directory and offers
 * it through a system chooser via a FileProvider content URI. A missing drawable, a write error or
 * a chooser that cannot start each end in the same short failure toast.
 */
package app.achievement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.model.Achievement;

import com.ixralix.chatrobot.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AchievementShareListener implements View.OnClickListener {

    public final MixedItemAdapter adapter;
    public final Achievement achievement;
    /**
     * Drawable resource id of the badge to render; it is resolved against the adapter's context on
     * each click.
     */
    public final int resId;

    public AchievementShareListener(MixedItemAdapter adapter, Achievement achievement, int resId) {
        this.adapter = adapter;
        this.achievement = achievement;
        this.resId = resId;
    }

    @Override
    public final void onClick(View view) {
        MixedItemAdapter adapter = this.adapter;
        String achievementId = achievement.achievementId;
        int resId = this.resId;
        Context context = adapter.context;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            Toast.makeText(context, R.string.achievement_share_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Render the badge into a square bitmap and share it as a PNG from the cache dir
            int size = (int) (context.getResources().getDisplayMetrics().density * 256.0F);
            // The side is 256 density-independent pixels converted to pixels, e.g. density 2.0
            // gives a 512 by 512 ARGB bitmap, and the drawable's bounds stretch it to fill the
            // whole square.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            share: {
                if (bitmap != null) {
                    // The file name is keyed by achievement id, so sharing the same achievement
                    // again overwrites its earlier file instead of adding a new one.
                    File file = new File(context.getCacheDir(),
                            "achievement_share_" + achievementId + ".png");
                    try (FileOutputStream stream = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (IOException e) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // Leaving the labelled block skips the sharing steps and lands on the
                        // failure toast after it.
                        break share;
                    }
                    // The PNG on disk now holds the image, so the bitmap's memory is released
                    // before the share intent is built.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // The authority is the package name plus ".fileprovider" and must match a
                    // FileProvider declared for this package, or getUriForFile cannot produce a
                    // URI.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/png");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    // Lets whichever app is picked in the chooser read the content URI for this
                    // share.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.achievement_share_title)));
                        // Returning here is the only path that skips the failure toast below.
                        return;
                    } catch (Exception e) {
                    }
                }
            }
            Toast.makeText(context, R.string.achievement_share_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
