/*
 * Draws a round avatar: a filled circle sized to the smaller side of the bounds, with the label
 * centred on it. Both paints are set up once in the constructor, and draw() resizes the text paint
 * on every call to fit the current bounds. Alpha and colour-filter changes go to both paints, so
 * the circle and the label fade or tint together.
 */
package app.chatrobot.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class EmojiAvatarDrawable extends Drawable {
    public final String label;
    public final Paint fillPaint;
    public final Paint textPaint;

    public EmojiAvatarDrawable(int fillColor, String label, int textColor) {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.label = label;

        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(fillColor);

        this.textPaint.setColor(textColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();
        float centerX = rect.left + width / 2f;
        float centerY = rect.top + height / 2f;
        // Using the smaller side keeps the circle inside non-square bounds; for example, 100x80
        // bounds give a radius of 40, centred in the rectangle.
        float radius = Math.min(width, height) / 2f;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        float diameter = radius * 2f;
        float padding = diameter * 0.72f;
        float textSize = Math.max(12f, diameter * 0.5f);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(label);
        float textHeight = metrics.bottom - metrics.top;
        float scaleByWidth = textWidth > 0 ? padding / textWidth : 1f;
        float scaleByHeight = textHeight > 0 ? padding / textHeight : 1f;
        // The scale is capped at 1, so text only ever shrinks. For example, size 40 with a
        // measured width of 80 gives 57.6/80 = 0.72, a final size of 28.8; a shrunk size can fall
        // below the 12 floor. An empty label keeps scale 1.
        float scale = Math.min(1f, Math.min(scaleByWidth, scaleByHeight));

        if (scale < 1f) {
            textPaint.setTextSize(textSize * scale);
            metrics = textPaint.getFontMetrics();
        }

        // ascent is negative, so subtracting the midpoint of ascent and descent moves the baseline
        // down until the glyphs sit vertically centred on centerY; the metrics must be re-read
        // after resizing for this.
        float textY = centerY - ((metrics.ascent + metrics.descent) / 2f);
        canvas.drawText(label, centerX, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
