/*
 * Runs a full-view animated particle effect chosen by a skin key. setSkin turns the key into a
 * numeric skinId and rebuilds the particle list through resetParticles, which creates a
 * skin-specific number of particles and initialises each one with resetParticle. Each onDraw call
 * is one frame: it advances every particle, recycles the ones that leave their area, draws them,
 * and calls invalidate to ask for the next frame while animating is set and skinId is nonzero.
 * onSizeChanged stores the view size, which spawning and bounds checks read, and rebuilds the
 * particles for the new size. All methods share the particle list, the size fields, elapsedTime
 * and spawnCountdown.
 */
package com.ixralix.chatrobot.utils;

import app.chatrobot.ui.Particle;

import helpers.RandomRange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class ParticleView extends View {
    /**
     * 0 means no effect, and values 1 to 11 select an effect. Any other value gives a particle
     * count of 0 in resetParticles and matches no draw case.
     */
    public int skinId = 0;
    /**
     * Raw list, so each read casts the element back to Particle. Its size only changes in
     * resetParticles, because recycling reuses particle objects in place.
     */
    public final ArrayList particles = new ArrayList();
    public int viewWidth;
    public int viewHeight;
    public boolean animating = false;
    public final Paint paint = new Paint();
    /**
     * Animation clock that advances by 0.06 per drawn frame and is never reset. It feeds every
     * sine-based sway, pulse, twinkle and glow drift.
     */
    public float elapsedTime;
    /**
     * Frames left until the next shooting star. Only skins 5 and 7 use it.
     */
    public float spawnCountdown;
    /**
     * Reused for every leaf drawn, so drawing does not allocate a path per particle per frame.
     */
    public final Path leafPath;
    /**
     * Reused in the same way for the skin 3 shape, which is rebuilt in onDraw.
     */
    public final Path petalPath;
    public final Random random;

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.leafPath = new Path();
        this.petalPath = new Path();
        this.random = new Random();
    }

    /**
     * Builds a pointed oval in a size-by-size box. It runs from top centre down the right curve to
     * bottom centre, then back up the mirrored left curve. For size 20 it starts at (10,0), uses
     * control points (17.6,3.6) and (17.6,15), and reaches (10,20). The reset clears the shape of
     * the previous particle, since one path is shared.
     */
    public static void buildLeafPath(Path path, float size) {
        float cx = size * 0.5F;
        path.reset();
        path.moveTo(cx, 0.0F);
        path.cubicTo(size * 0.88F, size * 0.18F, size * 0.88F, size * 0.75F, cx, size);
        path.cubicTo(size * 0.12F, size * 0.75F, size * 0.12F, size * 0.18F, cx, 0.0F);
        path.close();
    }


    /**
     * The list is cleared first, and it stays empty when either dimension is 0, as before layout.
     * onSizeChanged calls this again once the size is known.
     */
    public final void resetParticles() {
        this.particles.clear();
        if (this.viewWidth != 0 && this.viewHeight != 0) {
            int count = 0;

            // Particle count per skin. Skin 0 and unknown ids keep count 0, so nothing is created.
            switch(this.skinId) {
                case 1:
                    count = 40;
                    break;
                case 2:
                    count = 130;
                    break;
                case 3:
                    count = 30;
                    break;
                case 4:
                    count = 60;
                    break;
                case 5:
                    count = 160;
                    break;
                case 6:
                    count = 55;
                    break;
                case 7:
                    count = 120;
                    break;
                case 8:
                    count = 40;
                    break;
                case 9:
                    count = 45;
                    break;
                case 10:
                    count = 35;
                    break;
                case 11:
                    count = 30;
            }

            for(int i = 0; i < count; ++i) {
                Particle p = new Particle();
                // randomY true scatters the first batch across the whole spawn area, so the effect
                // starts full instead of every particle entering from the edge at once.
                this.resetParticle(p, true);
                this.particles.add(p);
            }

            // The first shooting star for the starry skins comes after 120 to 239 frames. Later
            // gaps are set in onDraw.
            if (this.skinId == 5 || this.skinId == 7) {
                this.spawnCountdown = (float)(this.random.nextInt(120) + 120);
            }

        }
    }

    // Places a particle at its spawn position and gives it the look and motion of the current skin.
    public final void resetParticle(Particle p, boolean randomY) {
        // These locals are reused across branches. Later, radius and w also hold random palette
        // picks and colour channels.
        float cx;
        float cy;
        int radius;
        int w;
        if (this.skinId == 6) {
            // Skin 6 spawns in a square around the view centre with a half-width of at least 40,
            // or one eighth of the shorter side. For a view of 800 by 1200, radius is 100, so x
            // falls in 300..500 and y in 500..700.
            radius = Math.max(40, Math.min(this.viewWidth, this.viewHeight) / 8);
            cx = (float)this.viewWidth / 2.0F;
            cy = (float)this.viewHeight / 2.0F;
            p.x = cx + (this.random.nextFloat() * 2.0F - 1.0F) * (float)radius;
            p.y = cy + (this.random.nextFloat() * 2.0F - 1.0F) * (float)radius;
            // These clamps keep the point inside 0..width-1 and 0..height-1 when the view is
            // smaller than the spawn square.
            if (p.x < 0.0F) {
                p.x = 0.0F;
            }

            if (p.x >= (float)this.viewWidth) {
                p.x = (float)(this.viewWidth - 1);
            }

            if (p.y < 0.0F) {
                p.y = 0.0F;
            }

            if (p.y >= (float)this.viewHeight) {
                p.y = (float)(this.viewHeight - 1);
            }
        } else if (this.skinId == 9) {
            // Math.max(1, ...) keeps the bound of nextInt positive, since nextInt throws on a
            // bound of 0, for example with a zero width.
            p.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
            w = this.viewHeight;
            if (randomY) {
                // The first fill lands in the lower half. With h = 1000, spawnRange is 500 and y
                // falls in 500..999. A recycled particle starts 0 to 79 px below the bottom,
                // because these particles rise.
                int spawnRange = (int)((float)w * 0.5F);
                p.y = (float)(spawnRange + this.random.nextInt(Math.max(1, spawnRange)));
            } else {
                p.y = (float)(w + this.random.nextInt(80));
            }
        } else {
            p.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
            // Other skins start anywhere on the first fill. When recycled, they start 0 to 99 px
            // above the top edge and fall in.
            p.y = randomY ? (float)this.random.nextInt(Math.max(1, this.viewHeight)) : (float)(-this.random.nextInt(100));
        }

        // Sets motion, size, colour and opacity per skin. Velocities from RandomRange.next are
        // used unchanged each frame in onDraw.
        switch(this.skinId) {
            case 1:
                p.vy = RandomRange.next(this.random, 2.0F, 1.2F);
                p.vx = RandomRange.next(this.random, 1.0F, -0.5F);
                p.size = (float)(12 + this.random.nextInt(18));
                // radius is reused here as a palette choice from 0 to 3.
                radius = this.random.nextInt(4);
                if (radius == 0) {
                    p.color = Color.rgb(255, 228, 235);
                } else if (radius == 1) {
                    w = 192 + this.random.nextInt(40);
                    int b = 203 + this.random.nextInt(52);
                    p.color = Color.rgb(255, w, b);
                } else if (radius == 2) {
                    w = 182 + this.random.nextInt(30);
                    int b = 193 + this.random.nextInt(40);
                    p.color = Color.rgb(255, w, b);
                } else {
                    p.color = Color.rgb(255, 240, 245);
                }

                // Opacity falls in 180..254. The phase of 0..2π offsets each particle's sway so
                // they do not move in step.
                p.alpha = 180 + this.random.nextInt(75);
                p.rotation = this.random.nextFloat() * 360.0F;
                p.rotationSpeed = RandomRange.next(this.random, 6.0F, -3.0F);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                p.sway = RandomRange.next(this.random, 1.8F, 1.2F);
                break;
            case 2:
                // Skin 2 particles are drawn as lines, so size is the line's vertical length, not
                // a diameter.
                p.vy = RandomRange.next(this.random, 12.0F, 14.0F);
                p.vx = RandomRange.next(this.random, 1.2F, -2.5F);
                p.size = (float)(22 + this.random.nextInt(26));
                p.color = Color.rgb(200, 220, 255);
                p.alpha = 140 + this.random.nextInt(90);
                break;
            case 3:
                p.vy = RandomRange.next(this.random, 1.8F, 0.8F);
                p.vx = RandomRange.next(this.random, 1.6F, -0.8F);
                p.size = (float)(14 + this.random.nextInt(20));
                radius = this.random.nextInt(5);
                if (radius == 0) {
                    w = 215 + this.random.nextInt(40);
                    p.color = Color.rgb(255, w, 0);
                } else if (radius == 1) {
                    w = 140 + this.random.nextInt(60);
                    p.color = Color.rgb(255, w, 0);
                } else if (radius == 2) {
                    w = 200 + this.random.nextInt(55);
                    int g = 50 + this.random.nextInt(50);
                    p.color = Color.rgb(w, g, 0);
                } else if (radius == 3) {
                    w = 210 + this.random.nextInt(45);
                    int g = 100 + this.random.nextInt(80);
                    p.color = Color.rgb(w, g, 0);
                } else {
                    w = 139 + this.random.nextInt(60);
                    int g = 90 + this.random.nextInt(40);
                    p.color = Color.rgb(w, g, 0);
                }

                p.alpha = 200 + this.random.nextInt(55);
                p.rotation = this.random.nextFloat() * 360.0F;
                p.rotationSpeed = RandomRange.next(this.random, 8.0F, -4.0F);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                p.sway = RandomRange.next(this.random, 2.5F, 2.0F);
                break;
            case 4:
                p.vy = RandomRange.next(this.random, 3.0F, 1.0F);
                p.vx = RandomRange.next(this.random, 2.0F, -1.0F);
                p.size = (float)(5 + this.random.nextInt(8));
                // -1 is opaque white as an ARGB int.
                p.color = -1;
                p.alpha = 150 + this.random.nextInt(105);
                break;
            case 5:
                // Skins 5 and 7 override the position chosen above and place stars in the top 70%
                // of the height, with no velocity. With h = 1000, y falls in 0..699. A star moves
                // only after onDraw marks it as falling.
                p.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
                radius = Math.max(1, (int)((float)this.viewHeight * 0.7F));
                p.y = (float)this.random.nextInt(radius);
                p.size = (float)(2 + this.random.nextInt(5));
                p.color = -1;
                // This alpha only lasts until the first frame. onDraw replaces it with the twinkle
                // value before drawing.
                p.alpha = 120;
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                p.falling = false;
                break;
            case 6:
                // vy is always between -6.5 and -2.5, so these particles rise from the centre.
                p.vy = -2.5F - this.random.nextFloat() * 4.0F;
                p.vx = RandomRange.next(this.random, 2.4F, -1.2F);
                p.size = (float)(2 + this.random.nextInt(4));
                radius = this.random.nextInt(4);
                if (radius == 0) {
                    w = 200 + this.random.nextInt(55);
                    int b = 100 + this.random.nextInt(100);
                    p.color = Color.rgb(255, w, b);
                } else if (radius == 1) {
                    w = 180 + this.random.nextInt(75);
                    int b = 50 + this.random.nextInt(80);
                    p.color = Color.rgb(255, w, b);
                } else if (radius == 2) {
                    w = 220 + this.random.nextInt(35);
                    int b = 150 + this.random.nextInt(105);
                    p.color = Color.rgb(255, w, b);
                } else {
                    w = 100 + this.random.nextInt(100);
                    p.color = Color.rgb(255, w, 0);
                }

                p.alpha = 180 + this.random.nextInt(75);
                break;
            case 7:
                p.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
                radius = Math.max(1, (int)((float)this.viewHeight * 0.7F));
                p.y = (float)this.random.nextInt(radius);
                p.size = (float)(2 + this.random.nextInt(4));
                p.color = Color.rgb(220 + this.random.nextInt(35), 210, 255);
                p.alpha = 100 + this.random.nextInt(80);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                p.falling = false;
                break;
            case 8:
                // Slow drift. The alpha set here is overwritten every frame by the pulse in
                // onDraw.
                p.vy = RandomRange.next(this.random, 0.8F, -0.3F);
                p.vx = RandomRange.next(this.random, 0.8F, -0.4F);
                p.size = (float)(4 + this.random.nextInt(6));
                radius = this.random.nextInt(3);
                if (radius == 0) {
                    w = 180 + this.random.nextInt(75);
                    int b = 150 + this.random.nextInt(105);
                    p.color = Color.rgb(w, 255, b);
                } else if (radius == 1) {
                    w = 200 + this.random.nextInt(55);
                    int b = 180 + this.random.nextInt(75);
                    p.color = Color.rgb(w, 255, b);
                } else {
                    w = 100 + this.random.nextInt(80);
                    int b = 130 + this.random.nextInt(80);
                    p.color = Color.rgb(w, 255, b);
                }

                p.alpha = 140 + this.random.nextInt(80);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                break;
            case 9:
                // vy falls between -1.2 and -3.0, so particles rise from below the view toward the
                // top.
                p.vy = -1.2F - this.random.nextFloat() * 1.8F;
                p.vx = RandomRange.next(this.random, 1.0F, -0.5F);
                p.size = (float)(6 + this.random.nextInt(10));
                w = 200 + this.random.nextInt(55);
                int g = 230 + this.random.nextInt(25);
                // The alpha byte of 255 here does not reach the screen, because paint alpha is set
                // from p.alpha after setColor.
                p.color = Color.argb(255, w, g, 255);
                p.alpha = 80 + this.random.nextInt(100);
                break;
            case 10:
                // g from case 9 and b declared here are in scope for the later cases. Java scopes
                // them to the whole switch block, but each case must assign them before reading.
                int b;
                p.vy = RandomRange.next(this.random, 1.8F, 1.0F);
                p.vx = RandomRange.next(this.random, 0.8F, -0.4F);
                p.size = (float)(10 + this.random.nextInt(16));
                radius = this.random.nextInt(4);
                if (radius == 0) {
                    p.color = Color.rgb(255, 240, 248);
                } else if (radius == 1) {
                    p.color = Color.rgb(255, 228, 235);
                } else if (radius == 2) {
                    g = 192 + this.random.nextInt(30);
                    b = 203 + this.random.nextInt(52);
                    p.color = Color.rgb(255, g, b);
                } else {
                    p.color = Color.rgb(255, 218, 230);
                }

                p.alpha = 180 + this.random.nextInt(75);
                p.rotation = this.random.nextFloat() * 360.0F;
                p.rotationSpeed = RandomRange.next(this.random, 5.0F, -2.5F);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                p.sway = RandomRange.next(this.random, 1.5F, 1.0F);
                break;
            case 11:
                // A nearly still drift. The look comes from the per-frame alpha pulse.
                p.vy = RandomRange.next(this.random, 0.1F, -0.05F);
                p.vx = RandomRange.next(this.random, 0.1F, -0.05F);
                p.size = (float)(2 + this.random.nextInt(4));
                w = 200 + this.random.nextInt(55);
                g = 200 + this.random.nextInt(55);
                b = 210 + this.random.nextInt(45);
                p.color = Color.rgb(w, g, b);
                p.alpha = 80 + this.random.nextInt(80);
                p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
        }

    }

    /**
     * One frame per call. If not animating or skinId is 0, nothing is drawn and invalidate is not
     * called, so the frame loop stops.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.animating && this.skinId != 0) {
            // The clock advances before use, so every formula in this frame sees the same time.
            this.elapsedTime += 0.06F;
            float screenPivotX;
            float screenPivotY;
            int alpha1;
            float pivotX;
            float pivotY;
            float halfSize;
            // Forest skin: two slowly drifting soft light glows behind the particles
            if (this.skinId == 8 && this.viewWidth > 0 && this.viewHeight > 0) {
                // Glow A centres near (0.35w, 0.25h) and wanders with summed sines. Its radius
                // swings between 0.66 and 0.78 of the longer side. Its alpha is 48 times
                // 0.64..1.0, which is 30..48, so the floor of 32 lifts the faint end.
                float maxDimension = (float)Math.max(this.viewWidth, this.viewHeight);
                screenPivotX = (float)this.viewWidth * 0.35F + ((float)Math.sin(0.13 * this.elapsedTime) * (float)this.viewWidth * 0.03F + (float)Math.sin(0.25 * this.elapsedTime) * (float)this.viewWidth * 0.06F);
                screenPivotY = (float)this.viewHeight * 0.25F + (float)Math.cos(0.2 * this.elapsedTime) * (float)this.viewHeight * 0.04F;
                float radius = maxDimension * (0.72F + (float)Math.sin(0.15 * this.elapsedTime) * 0.06F);
                alpha1 = (int)(48.0F * (0.82F + (float)Math.sin(0.4 * this.elapsedTime) * 0.18F));
                if (alpha1 < 32) {
                    alpha1 = 32;
                }

                if (alpha1 > 58) {
                    alpha1 = 58;
                }

                // The gradient fades from alpha1 at the centre to a third of that at 35%, then to
                // transparent at the edge. CLAMP keeps everything beyond the radius transparent,
                // so filling the whole view only shows the glow.
                int[] leafColorsA = new int[]{Color.argb(alpha1, 200, 230, 180), Color.argb(alpha1 / 3, 200, 230, 180), 0};
                float[] leafStopsA = new float[]{0.0F, 0.35F, 1.0F};
                this.paint.setShader(new RadialGradient(screenPivotX, screenPivotY, radius, leafColorsA, leafStopsA, Shader.TileMode.CLAMP));
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0.0F, 0.0F, (float)this.viewWidth, (float)this.viewHeight, this.paint);
                // Clearing the shader is needed, or the particles below would be filled with the
                // gradient instead of their colour.
                this.paint.setShader(null);

                // Glow B centres near (0.72w, 0.55h). Its alpha is 28 times 0.6..1.0, which is
                // 16..28, clamped up to at least 18.
                pivotX = (float)this.viewWidth * 0.72F + (float)Math.cos(0.22 * this.elapsedTime) * (float)this.viewWidth * 0.05F;
                pivotY = (float)this.viewHeight * 0.55F + (float)Math.sin(0.18 * this.elapsedTime) * (float)this.viewHeight * 0.05F;
                float radius2 = maxDimension * (0.48F + (float)Math.cos(0.12 * this.elapsedTime) * 0.05F);
                int alpha2 = (int)(28.0F * (0.8F + (float)Math.sin(0.35 * this.elapsedTime + 1.2F) * 0.2F));
                if (alpha2 < 18) {
                    alpha2 = 18;
                }

                if (alpha2 > 36) {
                    alpha2 = 36;
                }

                int[] leafColorsB = new int[]{Color.argb(alpha2, 180, 210, 160), Color.argb(alpha2 / 3, 180, 210, 160), 0};
                float[] leafStopsB = new float[]{0.0F, 0.4F, 1.0F};
                this.paint.setShader(new RadialGradient(pivotX, pivotY, radius2, leafColorsB, leafStopsB, Shader.TileMode.CLAMP));
                canvas.drawRect(0.0F, 0.0F, (float)this.viewWidth, (float)this.viewHeight, this.paint);
                this.paint.setShader(null);
            }

            ArrayList list = this.particles;
            int i = 0;

            // The size is read once. This holds because recycling changes particles in place and
            // never adds or removes any.
            for(int size = list.size(); i < size; ++i) {
                Particle p = (Particle)list.get(i);
                // Every skin except the starry ones moves by its velocity each frame.
                if (this.skinId != 5 && this.skinId != 7) {
                    p.x += p.vx;
                    p.y += p.vy;
                    if (this.skinId == 1 || this.skinId == 3 || this.skinId == 10) {
                        p.rotation += p.rotationSpeed;
                        // The sine sway adds to the drift. With sway 2 and a sine of 0.5, x gains
                        // 1 extra px this frame.
                        p.x += (float)Math.sin((double)(this.elapsedTime + p.phase)) * p.sway;
                    }

                    if (this.skinId == 8) {
                        // screenPivotX is reused as a 0..1 pulse, giving an alpha of 100..220 that
                        // stays inside the clamp.
                        screenPivotX = (float)Math.sin((double)(this.elapsedTime * 1.8F + p.phase)) * 0.5F + 0.5F;
                        p.alpha = (int)(100.0F + 120.0F * screenPivotX);
                        if (p.alpha < 80) {
                            p.alpha = 80;
                        }

                        if (p.alpha > 255) {
                            p.alpha = 255;
                        }
                    }

                    if (this.skinId == 11) {
                        // The night pulse gives an alpha of 60..180.
                        screenPivotX = (float)Math.sin((double)(this.elapsedTime * 1.5F + p.phase)) * 0.5F + 0.5F;
                        p.alpha = (int)(60.0F + 120.0F * screenPivotX);
                        if (p.alpha < 40) {
                            p.alpha = 40;
                        }

                        if (p.alpha > 255) {
                            p.alpha = 255;
                        }
                    }

                    // Each skin recycles when a particle leaves the way it travels. Skin 6 rises
                    // out of the top or drifts out of either side by 20 px. Skin 9 only exits
                    // through the top. The others exit through the bottom, or beyond 50 px past
                    // the top or either side.
                    if (this.skinId == 6) {
                        if (p.y < -20.0F || p.x < -20.0F || p.x > (float)(this.viewWidth + 20)) {
                            this.resetParticle(p, false);
                        }
                    } else if (this.skinId == 9) {
                        if (p.y < -20.0F) {
                            this.resetParticle(p, false);
                        }
                    } else if (p.y > (float)this.viewHeight || p.y < -50.0F || p.x < -50.0F || p.x > (float)(this.viewWidth + 50)) {
                        this.resetParticle(p, false);
                    }
                } else {
                    // A falling star returns to twinkling once it passes 50 px beyond either side
                    // or 20 px below the bottom. It gets a new spot in the top 70% and a new
                    // phase. Its velocity stays set but unused until it falls again.
                    if (p.falling) {
                        pivotX = p.x + p.vx;
                        p.x = pivotX;
                        pivotY = p.y + p.vy;
                        p.y = pivotY;
                        if (pivotX > (float)(this.viewWidth + 50) || pivotY > (float)(this.viewHeight + 20) || pivotX < -50.0F) {
                            p.falling = false;
                            p.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
                            p.y = (float)this.random.nextInt(Math.max(1, (int)((float)this.viewHeight * 0.7F)));
                            p.phase = this.random.nextFloat() * 3.1415927F * 2.0F;
                        }
                    } else {
                        // The twinkle alpha runs from 85 to 185, so the clamp bounds are not
                        // reached.
                        float twinkle = (float)Math.sin((double)(this.elapsedTime * 2.2F + p.phase)) * 0.5F + 0.5F;
                        p.alpha = (int)(85.0F + 100.0F * twinkle);
                        if (p.alpha < 60) {
                            p.alpha = 60;
                        }

                        if (p.alpha > 255) {
                            p.alpha = 255;
                        }
                    }
                }

                // setColor also replaces the paint alpha with the colour's alpha byte, so setAlpha
                // must come after it.
                this.paint.setColor(p.color);
                if (this.skinId == 5 || this.skinId == 7) {
                    // Falling stars are drawn at a fixed 230 instead of their twinkle value.
                    this.paint.setAlpha(p.falling ? 230 : p.alpha);
                } else {
                    this.paint.setAlpha(p.alpha);
                }

                float y2;
                float x;
                switch(this.skinId) {
                    case 1:
                    case 3:
                    case 10:
                        // Translating to the box centre, rotating, then translating back rotates
                        // the shape about its own centre. restore undoes this for the next
                        // particle, and continue skips the remaining cases.
                        canvas.save();
                        canvas.translate(p.x + p.size / 2.0F, p.y + p.size / 2.0F);
                        canvas.rotate(p.rotation);
                        canvas.translate(-p.size / 2.0F, -p.size / 2.0F);
                        if (this.skinId == 3) {
                            // The skin 3 shape is three quadratic curves. For size 20, with a
                            // centre of 10 and a half-width of 9.6, it goes from (10,0) to a right
                            // tip at (15.76,20), curves in toward (10,15), and reaches a left tip
                            // at (4.24,20).
                            pivotX = p.size * 0.5F;
                            halfSize = p.size * 0.48F;
                            this.petalPath.reset();
                            this.petalPath.moveTo(pivotX, 0.0F);
                            this.petalPath.quadTo(pivotX + halfSize, p.size * 0.35F, pivotX + halfSize * 0.6F, p.size);
                            this.petalPath.quadTo(pivotX, p.size * 0.75F, pivotX - halfSize * 0.6F, p.size);
                            this.petalPath.quadTo(pivotX - halfSize, p.size * 0.35F, pivotX, 0.0F);
                            this.petalPath.close();
                            canvas.drawPath(this.petalPath, this.paint);
                        } else {
                            buildLeafPath(this.leafPath, p.size);
                            canvas.drawPath(this.leafPath, this.paint);
                        }

                        canvas.restore();
                        continue;
                    case 2:
                        // Stroke is turned on only for this line and set back to FILL afterwards,
                        // or later circles and paths would be drawn as outlines.
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(2.5F);
                        // The streak runs from the particle to a point three frames of sideways
                        // drift away and size px lower.
                        x = p.x + p.vx * 3.0F;
                        y2 = p.y + p.size;
                        canvas.drawLine(p.x, p.y, x, y2, this.paint);
                        this.paint.setStyle(Paint.Style.FILL);
                        continue;
                    case 4:
                    case 6:
                    case 8:
                    case 9:
                        // Circles take size as their diameter.
                        canvas.drawCircle(p.x, p.y, p.size / 2.0F, this.paint);
                        continue;
                    case 5:
                        if (!p.falling) {
                            canvas.drawCircle(p.x, p.y, p.size / 2.0F, this.paint);
                        } else {
                            // Falling star: short streak trailing behind its motion
                            this.paint.setStrokeWidth(3.0F);
                            // The streak trails back from the star along three frames of its
                            // velocity.
                            x = p.x;
                            y2 = p.y;
                            float endX = p.x - p.vx * 3.0F;
                            float endY = p.y - p.vy * 3.0F;
                            canvas.drawLine(x, y2, endX, endY, this.paint);
                        }
                        continue;
                    case 7:
                        if (!p.falling) {
                            canvas.drawCircle(p.x, p.y, p.size / 2.0F, this.paint);
                        } else {
                            this.paint.setStrokeWidth(3.0F);
                            x = p.x;
                            y2 = p.y;
                            float endX = p.x - p.vx * 3.0F;
                            float endY = p.y - p.vy * 3.0F;
                            canvas.drawLine(x, y2, endX, endY, this.paint);
                        }
                        continue;
                    case 11:
                        canvas.drawCircle(p.x, p.y, p.size / 2.0F, this.paint);
                }
            }

            // Starry skins: now and then send a random star falling across the sky
            if ((this.skinId == 5 || this.skinId == 7) && !list.isEmpty()) {
                // Decremented once per frame.
                --this.spawnCountdown;
                if (this.spawnCountdown <= 0.0F) {
                    // A random star is picked. If it is already falling, this chance is skipped,
                    // but the countdown still resets.
                    Particle sp = (Particle)list.get(this.random.nextInt(list.size()));
                    if (!sp.falling) {
                        sp.falling = true;
                        sp.x = (float)this.random.nextInt(Math.max(1, this.viewWidth));
                        // The star starts 20 to 99 px above the top. Its fall velocity comes from
                        // RandomRange.next, and the next try comes in 280 to 519 frames.
                        sp.y = (float)(-20 - this.random.nextInt(80));
                        sp.vx = RandomRange.next(this.random, 14.0F, 8.0F);
                        sp.vy = RandomRange.next(this.random, 10.0F, 6.0F);
                    }

                    this.spawnCountdown = (float)(280 + this.random.nextInt(240));
                }
            }

            // Requesting a redraw every frame is what keeps the animation running.
            this.invalidate();
        }

    }

    // Maps a skin key to its particle effect; unknown keys turn the effect off.
    public void setSkin(String skin) {
        // Null or any unlisted key gives 0, which turns the effect off.
        int newSkinId;
        if ("skin_spring".equals(skin)) {
            newSkinId = 1;
        } else if ("skin_summer".equals(skin)) {
            newSkinId = 2;
        } else if ("skin_autumn".equals(skin)) {
            newSkinId = 3;
        } else if ("skin_winter".equals(skin)) {
            newSkinId = 4;
        } else if ("skin_starry_sky".equals(skin)) {
            newSkinId = 5;
        } else if ("skin_fireplace".equals(skin)) {
            newSkinId = 6;
        } else if ("skin_starry_night".equals(skin)) {
            newSkinId = 7;
        } else if ("skin_forest".equals(skin)) {
            newSkinId = 8;
        } else if ("skin_ocean".equals(skin)) {
            newSkinId = 9;
        } else if ("skin_cherry_blossom".equals(skin)) {
            newSkinId = 10;
        } else {
            newSkinId = 0;
            if ("skin_night_mode".equals(skin)) {
                newSkinId = 11;
            }
        }

        // Nothing happens when the skin is unchanged, so setting the same key again does not
        // restart the effect. invalidate runs in both branches, so switching to 0 redraws the view
        // once with no particles.
        if (this.skinId != newSkinId) {
            this.skinId = newSkinId;
            this.resetParticles();
            if (this.skinId != 0) {
                this.animating = true;
                this.invalidate();
            } else {
                this.animating = false;
                this.invalidate();
            }

        }
    }

    /**
     * The size is stored before resetParticles runs, because it reads these fields. With skin 0
     * there is nothing to rebuild.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        if (this.skinId != 0) {
            this.resetParticles();
        }

    }
}
