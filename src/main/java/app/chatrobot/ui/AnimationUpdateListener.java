/*
 * Advances per-frame state for three custom views from a ValueAnimator, with type choosing which
 * view class is driven. Type 0 moves each fireworks particle by its velocity, then applies drag
 * and gravity and fades it. It then prunes dead particles with DeadParticlePredicate, redraws, and
 * cancels the view's animator once none remain. Type 1 turns the animated fraction into a
 * horizontal scroll offset for an overflowing hint. Any other type passes the fraction to a
 * rainbow text gradient.
 */
package app.chatrobot.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.ixralix.chatrobot.utils.FireworksView;
import com.ixralix.chatrobot.utils.MarqueeEditText;
import com.ixralix.chatrobot.utils.RainbowTextView;

import java.util.ArrayList;

/**
 * 按类型更新烟花粒子、跑马灯提示文字的滚动位置或彩虹文字的渐变。
 */

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;
    public final int type;

    public AnimationUpdateListener(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                FireworksView fireworksView = (FireworksView) this.view;
                for (FireworkParticle fireworkParticle : (ArrayList<FireworkParticle>) fireworksView.particles) {
                    fireworkParticle.x += fireworkParticle.vx;
                    fireworkParticle.y += fireworkParticle.vy;
                    // Velocity keeps 98% each frame, and vy first gains 0.3 toward the bottom of
                    // the screen. For example, vy 0 becomes 0.294 after one frame and about 0.58
                    // after two. Position uses the velocity from before this damping.
                    fireworkParticle.vx *= 0.98f;
                    fireworkParticle.vy = (fireworkParticle.vy + 0.3f) * 0.98f;
                    // Life falls by 0.02 per update and is clamped at zero, so a particle at life
                    // 1.0 reaches zero after about 50 updates. Alpha simply mirrors life.
                    fireworkParticle.life -= 0.02f;
                    if (fireworkParticle.life < 0.0f) {
                        fireworkParticle.life = 0.0f;
                    }
                    fireworkParticle.alpha = fireworkParticle.life;
                }
                // Pruning happens after the loop because removing from an ArrayList inside a
                // for-each would throw ConcurrentModificationException.
                fireworksView.particles.removeIf(new DeadParticlePredicate());
                fireworksView.invalidate();
                if (fireworksView.particles.isEmpty()) {
                    // Cancelling once the list is empty stops updates, and the redraws they
                    // trigger, for a view with nothing left to draw.
                    fireworksView.animator.cancel();
                    return;
                }
                return;
            case 1:
                float value = (Float) valueAnimator.getAnimatedValue();
                MarqueeEditText marqueeText = (MarqueeEditText) this.view;
                String hint = marqueeText.getHint() != null ? marqueeText.getHint().toString() : "";
                if (!hint.isEmpty()) {
                    float textWidth = marqueeText.getPaint().measureText(hint);
                    // The usable width excludes horizontal padding, and only a hint wider than it
                    // is scrolled. A shorter hint keeps its current offset.
                    float width = (marqueeText.getWidth() - marqueeText.getPaddingLeft()) - marqueeText.getPaddingRight();
                    if (textWidth > width) {
                        // The fraction scales the overflow plus 50 px of slack. For example, a 300
                        // px hint in a 200 px box gives offsets from 0 to 150 as value goes from 0
                        // to 1.
                        marqueeText.scrollOffset = value * ((textWidth - width) + 50.0f);
                        marqueeText.invalidate();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any type other than 0 or 1 is treated as rainbow text. The fraction is stored
                // first because updateGradient is called right after it.
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                RainbowTextView rainbowText = (RainbowTextView) this.view;
                rainbowText.animFraction = floatValue;
                rainbowText.updateGradient();
                return;
        }
    }
}
