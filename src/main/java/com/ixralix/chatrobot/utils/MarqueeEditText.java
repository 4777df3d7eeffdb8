/*
 * Scrolls the hint sideways inside an empty, focused text field when the hint is wider than the
 * field. A looping linear animator drives an update listener shared with FireworksView. It starts
 * on focus or when the text becomes empty, and stops on typing, focus loss, detaching or
 * disabling. onDraw shifts the hint left by scrollOffset instead of letting the base class draw
 * it. scrollOffset goes back to zero whenever the marquee stops, and setScrollSpeed derives the
 * animator's period from how far the hint overflows.
 */
package com.ixralix.chatrobot.utils;

import app.chatrobot.ui.AnimationUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

public class MarqueeEditText extends AppCompatEditText {

    /**
     * The animator is created once in the constructor and then started and cancelled as focus and
     * text change.
     */
    public final ValueAnimator animator;

    // horizontal offset of the scrolling hint
    public float scrollOffset;

    /**
     * When this is false the marquee never starts and the hint draws normally.
     */
    public boolean marqueeEnabled;

    public MarqueeEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollOffset = 0.0f;
        this.marqueeEnabled = true;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        int listenerKind = 1;
        // Each pass takes 20 seconds, and a repeat count of -1, ValueAnimator.INFINITE, loops it
        // until it is cancelled.
        this.animator.setDuration(20000L);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(new AnimationUpdateListener(this, listenerKind));
    }

    public final void stopMarquee() {
        ValueAnimator valueAnimator = this.animator;
        // The null check matters because TextView's constructor can call onTextChanged, and so
        // this method, before the animator field is assigned. Returning when the animator is not
        // running means repeated calls neither reset the offset nor redraw.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            return;
        }
        this.animator.cancel();
        // Resetting the offset and redrawing puts the hint back at its starting position for the
        // next run.
        this.scrollOffset = 0.0f;
        invalidate();
    }

    @Override // android.widget.TextView, android.view.View
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The marquee starts only for a focused, enabled, empty field. Every other focus change,
        // including losing focus, stops it.
        if (focused && this.marqueeEnabled && getText().length() == 0) {
            ValueAnimator valueAnimator = this.animator;
            // The isRunning check keeps a running marquee from restarting at its first frame.
            if (valueAnimator == null || valueAnimator.isRunning()) {
                return;
            }
            this.animator.start();
            return;
        }
        stopMarquee();
    }

    @Override // android.widget.TextView
    public final void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // Any text stops the marquee. Clearing the text while the field is focused restarts it,
        // matching onFocusChanged.
        if (charSequence.length() > 0) {
            stopMarquee();
        } else if (hasFocus() && this.marqueeEnabled) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator == null || valueAnimator.isRunning()) {
                return;
            }
            this.animator.start();
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopMarquee();
    }

    @Override // android.widget.TextView, android.view.View
    public final void onDraw(Canvas canvas) {
        // All of these checks, plus a non-empty and overflowing hint, must pass before the hint is
        // drawn by hand. Any failed check falls through to normal TextView drawing.
        if (hasFocus() && this.marqueeEnabled && getText().length() == 0 && getWidth() > 0) {
            String hint = getHint() != null ? getHint().toString() : "";
            if (!hint.isEmpty()) {
                Paint paint = getPaint();
                paint.setColor(getCurrentHintTextColor());
                float hintWidth = paint.measureText(hint);
                // This is the width left for text after both paddings. For example, a 300 px view
                // with 16 px padding on each side leaves 268.
                float availableWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
                // draw the hint shifted only when it does not fit the available width
                if (hintWidth > availableWidth && availableWidth > 0.0f) {
                    canvas.save();
                    // Shifting left by scrollOffset scrolls the hint; getBaseline already counts
                    // the top padding, so the baseline stays where normal text has it.
                    canvas.translate(getPaddingLeft() - this.scrollOffset, 0.0f);
                    // A baseline of zero or less means there is no usable layout yet, so nothing
                    // is drawn this frame, but restore still runs.
                    float baseline = getBaseline();
                    if (baseline > 0.0f) {
                        canvas.drawText(hint, 0.0f, baseline, paint);
                    }
                    canvas.restore();
                    // Returning here skips super.onDraw, so the unshifted hint is not drawn over
                    // the scrolling one.
                    return;
                }
            }
        }
        super.onDraw(canvas);
    }

    public void setMarqueeEnabled(boolean enabled) {
        this.marqueeEnabled = enabled;
        // Enabling does not start the marquee. It starts on the next focus gain or text clear.
        if (enabled) {
            return;
        }
        stopMarquee();
    }

    public void setScrollSpeed(int speed) {
        if (this.animator != null) {
            String hint = getHint() != null ? getHint().toString() : "";
            if (hint.isEmpty()) {
                return;
            }
            float hintWidth = getPaint().measureText(hint);
            float availableWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
            // The duration is the overflow plus 50, divided by speed, in seconds. For example, a
            // hint of 400 with 268 available and speed 50 gives (132 + 50) / 50 × 1000 = 3640 ms.
            // When the hint fits, the duration is left unchanged.
            if (hintWidth > availableWidth) {
                this.animator.setDuration((long) (((hintWidth - availableWidth) + 50.0f) / speed * 1000.0f));
            }
        }
    }
}
