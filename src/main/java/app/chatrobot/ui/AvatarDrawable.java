/*
 * Draws an avatar bitmap in one of two modes fixed at construction by kind, and paintOrRect holds
 * a different object in each. Kind 0 comes from the no-arg constructor: it scales the bitmap so it
 * covers the bounds, centres it, and draws it into a reused Rect. Kind 1 comes from the bitmap
 * constructor: it fills a circle through a BitmapShader whose matrix is rebuilt on each draw,
 * giving the same cover-and-centre fit. Every method switches on kind before casting paintOrRect.
 * Only kind 1 applies alpha and colour filters.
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

/**
 * 头像 Drawable：kind 为 0 时按中心裁剪缩放绘制位图，否则用 BitmapShader 绘制为圆形。
 */

public final class AvatarDrawable extends Drawable {

    /**
     * When this is null or recycled, draw does nothing in either mode. When it is null, the
     * intrinsic width and height are -1.
     */
    public Bitmap bitmap;
    // kind 为 0 时是绘制目标 Rect，否则是带 BitmapShader 的 Paint
    public Object paintOrRect;
    /**
     * Kind 0 selects the cover-cropped rectangle and any other value selects the circle. The
     * constructors set only 0 or 1.
     */
    public final int kind;

    /**
     * Circle mode. The bitmap must be non-null because isRecycled is called on it. If it is
     * already recycled, no shader is attached, and draw skips it anyway through its recycled
     * check.
     */
    public AvatarDrawable(Bitmap bitmap) {
        super();
        this.kind = 1;
        new RectF();
        this.bitmap = bitmap;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paintOrRect = paint;
        if (!bitmap.isRecycled()) {
            // CLAMP would repeat edge pixels past the bitmap, but the cover scale applied in draw
            // keeps the circle inside the scaled image.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            new RectF();
            paint.setShader(shader);
        }
    }

    /**
     * Center-crop mode. bitmap starts as null, so draw returns early until it is set; paintOrRect
     * holds the target Rect that draw fills in.
     */
    public AvatarDrawable() {
        super();
        this.kind = 0;
        this.bitmap = null;
        this.paintOrRect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        switch (kind) {
            case 0:
                Bitmap bitmap = this.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
            Rect bounds = getBounds();
            if (bounds.isEmpty()) {
                return;
            }
            // Taking the larger ratio makes both sides fill the bounds. For example, a 100x50
            // bitmap in 200x200 bounds gives scale 4, a 400x200 rectangle and drawLeft = left -
            // 100, so the overflow is split evenly.
            float coverScale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
            int drawWidth = Math.round(bitmap.getWidth() * coverScale);
            int drawHeight = Math.round(bitmap.getHeight() * coverScale);
            // Integer division truncates toward zero, so odd overflow puts the extra pixel on the
            // right or bottom. With 101 px of overflow, 50 goes on the left and 51 on the right.
            int drawLeft = bounds.left + ((bounds.width() - drawWidth) / 2);
            int drawTop = bounds.top + ((bounds.height() - drawHeight) / 2);
            Rect drawRect = (Rect) this.paintOrRect;
            drawRect.set(drawLeft, drawTop, drawWidth + drawLeft, drawHeight + drawTop);
            // A null source rect draws the whole bitmap scaled into drawRect, and a null paint
            // uses default drawing settings.
            canvas.drawBitmap(bitmap, null, drawRect, null);
                break;
            default:
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    Rect bounds2 = getBounds();
                    if (bounds2.isEmpty()) {
                        return;
                    }
                    // The radius comes from the shorter side, so in non-square bounds the circle
                    // is centred and the ends of the longer side stay blank.
                    float radius = Math.min(bounds2.width(), bounds2.height()) / 2.0f;
                    float boundsLeft = bounds2.left;
                    Paint paint = (Paint) this.paintOrRect;
                    if (paint.getShader() instanceof BitmapShader) {
                        // 让位图按中心裁剪方式铺满圆形区域
                        Shader shader = paint.getShader();
                        Matrix matrix = new Matrix();
                        // This is the same cover fit as kind 0, kept in floats and applied as the
                        // shader's local matrix: scale first, then translate. For example, a
                        // 100x50 bitmap in bounds (0,0,200,200) gives scale 4, dx -100 and dy 0.
                        float scale = Math.max(bounds2.width() / (float) this.bitmap.getWidth(), bounds2.height() / (float) this.bitmap.getHeight());
                        float dx = bounds2.left + (bounds2.width() - this.bitmap.getWidth() * scale) / 2.0f;
                        float dy = bounds2.top + (bounds2.height() - this.bitmap.getHeight() * scale) / 2.0f;
                        matrix.setScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                        // The matrix is rebuilt on every draw, so a change of bounds takes effect
                        // without any other call.
                        shader.setLocalMatrix(matrix);
                    }
                    canvas.drawCircle(boundsLeft + (bounds2.width() / 2.0f), bounds2.top + (bounds2.height() / 2.0f), radius, paint);
                }
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        switch (kind) {
            case 0:
                // Kind 0 draws with a null paint, so alpha and colour filters have nothing to
                // apply to in that mode.
                break;
            default:
            ((Paint) this.paintOrRect).setAlpha(alpha);
            invalidateSelf();
                break;
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        switch (kind) {
            case 0:
                break;
            default:
            ((Paint) this.paintOrRect).setColorFilter(colorFilter);
            invalidateSelf();
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = this.bitmap;
                // -1 is the Drawable convention for no intrinsic size, and it is returned while no
                // bitmap is set.
                return bitmap != null ? bitmap.getWidth() : -1;
            default:
                return this.bitmap != null ? this.bitmap.getWidth() : -1;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        switch (this.kind) {
            case 0:
                Bitmap bitmap = this.bitmap;
                return bitmap != null ? bitmap.getHeight() : -1;
            default:
                return this.bitmap != null ? this.bitmap.getHeight() : -1;
        }
    }

    @Override
    public int getOpacity() {
        switch (this.kind) {
            case 0:
                // Both modes report translucent: the circle leaves its corners transparent, and
                // kind 0 may draw nothing at all.
                return PixelFormat.TRANSLUCENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }
}
