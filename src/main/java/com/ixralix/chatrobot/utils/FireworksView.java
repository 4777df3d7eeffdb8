/*
 * Draws a one-shot burst of coloured circles flying out from a point, in a view that stays hidden
 * until explode is called. explode refills the shared particles list with randomly coloured, sized
 * and aimed particles, shows the view and starts a 1.5 second animator. The animator's update and
 * end listeners are built with this view. onDraw paints every particle in the list with its colour
 * and alpha. While exploding stays set, explode returns at once, and detaching the view cancels
 * the animator.
 */
package com.ixralix.chatrobot.utils;

import app.chatrobot.ui.AnimationUpdateListener;
import app.chatrobot.ui.AnimationEndListener;
import app.chatrobot.ui.FireworkParticle;

import helpers.RandomRange;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class FireworksView extends View {

    /**
     * This list holds the particles of the current burst. explode clears and refills it and onDraw
     * reads it, so an empty list draws nothing.
     */
    public final ArrayList particles;

    public final Paint paint;

    public final Random random;

    /**
     * This is the palette each particle picks from at random. It must be non-empty, since
     * nextInt(0) throws.
     */
    public int[] colors;

    public ValueAnimator animator;

    /**
     * This is the number of particles per burst, 25 by default. Zero gives an empty burst that
     * still shows the view and runs the animator.
     */
    public int particleCount;

    // set while an explosion is playing; further calls are ignored until then
    public boolean exploding;

    public FireworksView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.particles = new ArrayList();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.random = new Random();
        this.particleCount = 25;
        this.exploding = false;
        // A default palette of four colours is set, and the view starts hidden until the first
        // burst.
        setColors(new int[]{Color.parseColor("#2196F3"), Color.parseColor("#03A9F4"), Color.parseColor("#00BCD4"), Color.parseColor("#FFFFFF")});
        setVisibility(View.GONE);
    }

    public final void explode(float x, float y) {
        if (this.exploding) {
            return;
        }
        ArrayList arrayList = this.particles;
        arrayList.clear();
        for (int i = 0; i < this.particleCount; i++) {
            int[] colors = this.colors;
            Random random = this.random;
            int color = colors[random.nextInt(colors.length)];
            FireworkParticle fireworkParticle = new FireworkParticle();
            fireworkParticle.x = x;
            fireworkParticle.y = y;
            fireworkParticle.color = color;
            fireworkParticle.radius = RandomRange.next(random, 4.0f, 3.0f);
            fireworkParticle.alpha = 1.0f;
            fireworkParticle.life = 1.0f;
            // A uniform angle in [0, 2π) splits the speed into vx and vy through cos and sin, so
            // particles spread in every direction. For example, an angle of π/2 gives vx 0 and vy
            // equal to the speed, which points down on screen because y grows downward.
            double angle = random.nextDouble() * 2.0d * Math.PI;
            float speed = RandomRange.next(random, 10.0f, 5.0f);
            fireworkParticle.vx = (float) (Math.cos(angle) * speed);
            fireworkParticle.vy = (float) (Math.sin(angle) * speed);
            arrayList.add(fireworkParticle);
        }
        // The flag is set only after the list is filled, so the guard at the top blocks a second
        // burst while this one runs.
        this.exploding = true;
        setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = this.animator;
        // Any earlier animator is cancelled so that two animators never drive the same particles.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        ValueAnimator newAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator = newAnimator;
        newAnimator.setDuration(1500L);
        this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener classes are shared with MarqueeEditText, which passes 1 here instead of 0.
        int listenerKind = 0;
        this.animator.addUpdateListener(new AnimationUpdateListener(this, listenerKind));
        this.animator.addListener(new AnimationEndListener(this, listenerKind));
        this.animator.start();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.animator;
        // Cancelling stops frame callbacks to a view that is no longer attached.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList arrayList = this.particles;
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FireworkParticle fireworkParticle = (FireworkParticle) it.next();
            Paint paint = this.paint;
            paint.setColor(fireworkParticle.color);
            // Alpha starts at 1.0 and is scaled to Paint's 0 to 255 range. For example, 0.5
            // becomes 127 after truncation.
            paint.setAlpha((int) (fireworkParticle.alpha * 255.0f));
            canvas.drawCircle(fireworkParticle.x, fireworkParticle.y, fireworkParticle.radius, paint);
        }
    }

    /**
     * The new palette takes effect from the next explode. An empty array makes explode throw.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * The count is read only when explode builds a burst, so a running burst keeps its size. A
     * negative count acts like zero.
     */
    public void setParticleCount(int count) {
        this.particleCount = count;
    }
}
