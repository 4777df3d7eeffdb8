/*
 * Marks a fireworks particle as dead once its life or its alpha is no longer positive, so that
 * removeIf can prune it.
 */
package app.chatrobot.ui;

import java.util.function.Predicate;

/**
 * 判断烟花粒子是否已消失（生命值或透明度已耗尽）。
 */

public final class DeadParticlePredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        FireworkParticle fireworkParticle = (FireworkParticle) obj;
        return !(fireworkParticle.life > 0.0f && fireworkParticle.alpha > 0.0f);
    }
}
