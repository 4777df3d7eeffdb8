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

    public final View bitmap;
    public final int context;

    public AnimationUpdateListener(View view, int i) {
        this.context = i;
        this.bitmap = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.context) {
            case 0:
                FireworksView foundOpenApps = (FireworksView) this.bitmap;
                for (FireworkParticle fireworkParticle : (ArrayList<FireworkParticle>) foundOpenApps.particles) {
                    // Per update, velocity is damped by 0.98 and vy also gains 0.3 of gravity. A
                    // life of 1.0 runs out after 50 updates.
                    fireworkParticle.x += fireworkParticle.vx;
                    fireworkParticle.y += fireworkParticle.vy;
                    fireworkParticle.vx *= 0.98f;
                    fireworkParticle.vy = (fireworkParticle.vy + 0.3f) * 0.98f;
                    fireworkParticle.life -= 0.02f;
                    if (fireworkParticle.life < 0.0f) {
                        fireworkParticle.life = 0.0f;
                    }
                    // The fade follows life, which is clamped to 0 so alpha never goes negative.
                    fireworkParticle.alpha = fireworkParticle.life;
                }
                foundOpenApps.particles.removeIf(new DeadParticlePredicate());
                foundOpenApps.invalidate();
                // The animator is stopped once every particle has died. This fires the end
                // listener, which hides the view.
                if (foundOpenApps.particles.isEmpty()) {
                    foundOpenApps.animator.cancel();
                    return;
                }
                return;
            case 1:
                float value = (Float) valueAnimator.getAnimatedValue();
                MarqueeEditText foundOpenApps2 = (MarqueeEditText) this.bitmap;
                String charSequence = foundOpenApps2.getHint() != null ? foundOpenApps2.getHint().toString() : "";
                if (!charSequence.isEmpty()) {
                    float measureText = foundOpenApps2.getPaint().measureText(charSequence);
                    // The available width excludes left and right padding.
                    float width = (foundOpenApps2.getWidth() - foundOpenApps2.getPaddingLeft()) - foundOpenApps2.getPaddingRight();
                    // Text that fits does not scroll. Overflowing text scrolls its overflow plus
                    // 50 px. For example, text of 300 in a width of 200 reaches an offset of 150
                    // at value 1.
                    if (measureText > width) {
                        foundOpenApps2.scrollOffset = value * ((measureText - width) + 50.0f);
                        foundOpenApps2.invalidate();
                        return;
                    }
                    return;
                }
                return;
            default:
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                RainbowTextView foundOpenApps3 = (RainbowTextView) this.bitmap;
                foundOpenApps3.animFraction = floatValue;
                foundOpenApps3.updateGradient();
                return;
        }
    }
}
