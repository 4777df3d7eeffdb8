/*
 * Draws a bitmap centre-cropped into the drawable's bounds with rounded corners, by filling a
 * rounded rectangle with a paint whose BitmapShader maps the image. The shader is made once in the
 * constructor; each draw() only recomputes its local matrix from the current bounds and refills
 * rect in place.
 */
package app.chatrobot.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class RoundedBitmapDrawable extends Drawable {

    public float cornerRadius;
    public Paint paint;
    public RectF rect;
    public Bitmap bitmap;

    public RoundedBitmapDrawable(Bitmap bitmap, float cornerRadius) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        this.rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn for a missing or recycled bitmap, or for empty bounds, so the scale
        // below is never computed for those cases.
        if (bitmap == null || bitmap.isRecycled()) return;

        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        // Reuse shader - only update matrix
        if (paint.getShader() instanceof BitmapShader) {
            BitmapShader shader = (BitmapShader) paint.getShader();
            Matrix m = new Matrix();
            // Taking the larger of the two ratios makes the image cover the bounds fully and crops
            // the overflow. For example, a 200x100 bitmap in 100x100 bounds gets scale 1 and dx =
            // -50, so 50 pixels are cut from each side.
            float scale = Math.max(
                    (float) bounds.width() / bitmap.getWidth(),
                    (float) bounds.height() / bitmap.getHeight());
            float dx = bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2f;
            float dy = bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2f;
            m.setScale(scale, scale);
            m.postTranslate(dx, dy);
            shader.setLocalMatrix(m);
        }

        // Reuse rect - only update dimensions
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }

    @Override
    public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); invalidateSelf(); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    /**
     * -1 reports no intrinsic size when there is no bitmap.
     */
    @Override
    public int getIntrinsicWidth() { return bitmap != null ? bitmap.getWidth() : -1; }

    @Override
    public int getIntrinsicHeight() { return bitmap != null ? bitmap.getHeight() : -1; }
}
