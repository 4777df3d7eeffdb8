/*
 * Renders the text with a horizontal rainbow LinearGradient shader and can slide that gradient
 * sideways in an endless loop. The constructor fills a random palette. updateGradient rebuilds the
 * shader from the current width, text and animFraction, and the size, layout and color setters all
 * call it. startAnimation and stopAnimation own the ValueAnimator, and the animating flag tracks
 * whether it is running. Window attach and detach, visibility changes and the mode setters start
 * or stop that loop.
 */
package com.ixralix.chatrobot.utils;

import app.chatrobot.ui.AnimationUpdateListener;
import app.chatrobot.ui.TextRefreshRunnable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

public class RainbowTextView extends AppCompatTextView {
    /**
     * Palette spread evenly across one gradient tile; it must hold at least two entries, which
     * updateGradient and setRainbowColors both check.
     */
    public int[] rainbowColors;
    /**
     * Running loop, or null once stopAnimation has run; startAnimation replaces it with a new one
     * each time.
     */
    public ValueAnimator animator;
    /**
     * Position within one flow cycle, 0 to 1, read by updateGradient to shift the gradient; in
     * this class it is only ever reset to 0.
     */
    public float animFraction = 0f;
    /**
     * True from startAnimation until stopAnimation; it blocks a second start and tells
     * setFlowSpeed and setVisibility whether a loop is live.
     */
    public boolean animating = false;
    /**
     * Read only when an animator is built, which is why setFlowSpeed restarts a running loop to
     * apply a new value.
     */
    public int flowSpeed = 3000;  // 流动动画的时长（毫秒）
    public boolean fixedRainbow = false;  // 是否使用固定彩虹效果(不随时间流动)
    public boolean rainbowDisabled = false;  // 是否禁用彩虹效果

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random rand = new Random();
        // Palette length is 20 to 34, since nextInt(15) yields 0 through 14.
        rainbowColors = new int[20 + rand.nextInt(15)];

        // 生成鲜艳的彩虹颜色
        for (int i = 0; i < rainbowColors.length; i++) {
            int r, g, b;
            // Each case pins one or two channels to a high band (200 to 255, or 150 to 255 for red
            // in case 4) and keeps the others below 100, so each entry leans strongly toward one
            // hue.
            int colorType = rand.nextInt(6); // 选择不同的颜色生成方式
            switch (colorType) {
                case 0: // 鲜红色
                    r = 200 + rand.nextInt(56);
                    g = rand.nextInt(100);
                    b = rand.nextInt(100);
                    break;
                case 1: // 鲜绿色
                    r = rand.nextInt(100);
                    g = 200 + rand.nextInt(56);
                    b = rand.nextInt(100);
                    break;
                case 2: // 鲜蓝色
                    r = rand.nextInt(100);
                    g = rand.nextInt(100);
                    b = 200 + rand.nextInt(56);
                    break;
                case 3: // 鲜黄色
                    r = 200 + rand.nextInt(56);
                    g = 200 + rand.nextInt(56);
                    b = rand.nextInt(100);
                    break;
                case 4: // 鲜紫色
                    r = 150 + rand.nextInt(106);
                    g = rand.nextInt(100);
                    b = 200 + rand.nextInt(56);
                    break;
                default: // 鲜青色
                    r = rand.nextInt(100);
                    g = 200 + rand.nextInt(56);
                    b = 200 + rand.nextInt(56);
                    break;
            }
            // Packs opaque ARGB with alpha 0xFF in the top byte, then red, green and blue; for
            // example r 255, g 10, b 0 gives 0xFFFF0A00.
            rainbowColors[i] = 0xFF << 24 | r << 16 | g << 8 | b;
        }

        // End = Start 确保播放结束时 颜色为起始颜色
        rainbowColors[rainbowColors.length - 1] = rainbowColors[0];

        // At construction the view has not been measured, so getWidth is 0 and this call returns
        // early; later size and layout callbacks build the shader.
        updateGradient();
    }

    public final void startAnimation() {
        // 如果已在动画中或者是固定彩虹模式，则不启动动画
        if (animating || fixedRainbow) return;

        // A leftover animator is cancelled so two loops never drive the same view.
        if (animator != null) {
            animator.cancel();
        }

        animating = true;
        // The value runs from 0 to 1 linearly over flowSpeed ms and restarts forever; the listener
        // attached below receives each frame's value.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(flowSpeed);  // 使用可配置的流动速度
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new AnimationUpdateListener(this, 2));
        animator.start();
    }

    public final void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animating = false;
        // Resetting the fraction and rebuilding puts the gradient back at its rest offset, so a
        // stopped view does not freeze mid-slide.
        animFraction = 0f;
        updateGradient();
    }

    /**
     * Builds a horizontal gradient whose one tile is four times the text width, shifts it left by
     * a share of that tile set by animFraction, and installs it on the text paint; REPEAT tiling
     * continues the colors past both ends of the tile.
     */
    public final void updateGradient() {
        // 如果彩虹效果被禁用，则清除渐变并使用普通颜色
        if (rainbowDisabled) {
            // With no shader the paint falls back to its plain text color.
            getPaint().setShader(null);
            invalidate();
            return;
        }

        // 安全检查：确保视图已测量并且有有效的彩虹颜色
        if (getWidth() == 0 || getHeight() == 0 || rainbowColors == null || rainbowColors.length < 2) {
            return;
        }

        // 计算文本实际宽度以用于正确的渐变
        float textWidth = 0;
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            // measureText measures the whole string on one line, so for wrapped text the result
            // can exceed the view width.
            textWidth = getPaint().measureText(text.toString());
        }

        // 如果无法获取文本宽度，使用视图宽度
        if (textWidth <= 0) {
            textWidth = getWidth();
        }

        // 渐变宽度为文本宽度的4倍
        float gradientWidth = textWidth * 4;
        // Example: textWidth 100 gives gradientWidth 400; offset runs from 400 at fraction 0 down
        // to 0 at fraction 1, so one whole repeat slides past the text each cycle.
        float offset = (1 - animFraction) * gradientWidth;
        // Example: textWidth 100 and animFraction 0.25 give offset 300, so the tile spans x -300
        // to 100; as the fraction grows, the tile moves right.
        float translate = fixedRainbow ? 0 : -offset;  // 固定模式不移动渐变

        // Null positions spread the colors evenly across the tile; the constructor's matching
        // first and last colors hide the seam where REPEAT joins tiles.
        LinearGradient gradient = new LinearGradient(
                translate, 0,
                gradientWidth + translate, 0,
                rainbowColors,
                null,
                Shader.TileMode.REPEAT);
        getPaint().setShader(gradient);
        invalidate();
    }

    // 获取流动动画速度
    public int getFlowSpeed() {
        return flowSpeed;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 仅在视图可见且未使用固定彩虹模式时启动动画
        if (!fixedRainbow && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the infinite animator from running while the view is out of a
        // window.
        stopAnimation();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A changed layout can change the width that sizes the gradient.
        if (changed) {
            updateGradient();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when the dimensions actually differ.
        if (w != oldw || h != oldh) {
            updateGradient();
        }
    }

    // 设置彩虹动画的流动速度（毫秒）
    public void setFlowSpeed(int speed) {
        // Zero or negative speeds are ignored, which keeps the last positive duration.
        if (speed > 0) {
            flowSpeed = speed;
            // 如果正在动画中，重新应用新的速度
            if (animating && animator != null) {
                // Stop and start rebuild the animator with the new duration; the reset in
                // stopAnimation makes the flow resume from its rest position.
                stopAnimation();
                startAnimation();
            }
        }
    }

    // 设置固定彩虹模式
    public void setFixedRainbowMode(boolean fixed) {
        if (fixedRainbow != fixed) {
            fixedRainbow = fixed;
            if (fixed) {
                // 切换到固定彩虹模式，停止动画并更新梯度
                stopAnimation();
                animFraction = 0f;
                updateGradient();
            } else {
                // 切换到流动彩虹模式，如果视图可见则启动动画
                if (getVisibility() == VISIBLE) {
                    // fixedRainbow was already cleared above, so startAnimation's own guard lets
                    // it run.
                    startAnimation();
                }
            }
        }
    }

    // 设置自定义彩虹颜色
    public void setRainbowColors(int[] colors) {
        if (colors != null && colors.length >= 2) {
            // The caller's array is kept as is, not copied, and its last entry is not forced to
            // match the first, so the REPEAT seam shows whatever the caller supplied.
            rainbowColors = colors;
            updateGradient();
        }
    }

    /**
     * 设置是否禁用彩虹效果
     * @param disabled true表示禁用彩虹效果，false表示启用
     */
    public void setRainbowDisabled(boolean disabled) {
        if (rainbowDisabled != disabled) {
            rainbowDisabled = disabled;
            if (disabled) {
                // rainbowDisabled is already true here, so the updateGradient inside stopAnimation
                // clears the shader as well.
                stopAnimation();
                getPaint().setShader(null);
                invalidate();
            } else {
                // The shader is restored first; the flow then resumes only for a visible view that
                // is not in fixed mode.
                updateGradient();
                if (!fixedRainbow && getVisibility() == VISIBLE) {
                    startAnimation();
                }
            }
        }
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Posting defers the refresh to the UI thread's message queue, so it runs after this
        // setText returns with the new text in place.
        post(new TextRefreshRunnable(this, 0));
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // 当设置文本颜色时自动禁用彩虹效果
        if (!rainbowDisabled) {
            // Any explicit color turns the rainbow off, and it stays off until
            // setRainbowDisabled(false) is called.
            setRainbowDisabled(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 如果彩虹效果被禁用，保持禁用状态
        if (rainbowDisabled) {
            return;
        }

        if (fixedRainbow) {
            // 固定彩虹模式下，只在可见时更新一次梯度
            if (visibility == VISIBLE) {
                updateGradient();
            }
        } else {
            // 流动彩虹模式下，根据可见性控制动画
            if (visibility == VISIBLE && !animating) {
                startAnimation();
            } else if (visibility != VISIBLE && animating) {
                // INVISIBLE and GONE both stop the loop, and the stop resets the gradient to its
                // rest offset.
                stopAnimation();
            }
        }
    }
}
