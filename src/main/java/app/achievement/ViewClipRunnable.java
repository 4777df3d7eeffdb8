/*
 * Runs one of two adjustments on an image, chosen by kind: kind 0 clips it to a
 * RoundOutlineProvider outline, and any other kind hands it to the adapter's applyFadeMask.
 */
package app.achievement;

import android.widget.ImageView;

import app.widget.RoundOutlineProvider;

public final class ViewClipRunnable implements Runnable {
    public final ImageView view;
    public final MixedItemAdapter adapter;
    public final int kind;

    public ViewClipRunnable(MixedItemAdapter adapter, ImageView view, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Clip the image to its outline once it has been laid out
                ImageView img = view;
                int w = img.getWidth();
                int h = img.getHeight();
                // A zero width or height means the view has not been laid out yet, so clipping is
                // skipped, and nothing here retries it.
                if (w > 0 && h > 0) {
                    img.setOutlineProvider(new RoundOutlineProvider());
                    img.setClipToOutline(true);
                }
                return;
            }
            default: {
                adapter.applyFadeMask(view);
            }
        }
    }
}
