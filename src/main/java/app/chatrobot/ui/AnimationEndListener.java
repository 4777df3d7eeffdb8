/*
 * Resets a target's state when an animator ends or is cancelled, with type choosing both how the
 * target is cast and what is reset. For type 0 the target is a FireworksView. Cancel and end run
 * the same three steps on it: the exploding flag is cleared, the view is hidden, and its particle
 * list is emptied. A burst cut short therefore leaves the view in the same state as one that ran
 * to completion.
 */
package app.chatrobot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.ixralix.chatrobot.utils.FireworksView;

/**
 * 动画结束或取消时按类型重置对应对象的状态。
 */

public final class AnimationEndListener extends AnimatorListenerAdapter {

    /**
     * In types 0 and 1 this is cast to the class that matches type, so a target of another class
     * throws ClassCastException in either callback.
     */
    public final Object target;
    public final int type;

    public AnimationEndListener(Object target, int type) {
        super();
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.type) {
            case 0:
                FireworksView fireworksView = (FireworksView) this.target;
                fireworksView.exploding = false;
                // GONE hides the view so that it takes no layout space.
                fireworksView.setVisibility(View.GONE);
                // The list is the one AnimationUpdateListener iterates, so a frame that still
                // arrives after this finds nothing to move.
                fireworksView.particles.clear();
                return;
            case 1:
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
                return;
            default:
                super.onAnimationCancel(animator);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                FireworksView fireworksView = (FireworksView) this.target;
                fireworksView.exploding = false;
                fireworksView.setVisibility(View.GONE);
                fireworksView.particles.clear();
                return;
            case 1:
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout) this.target;
                return;
            default:
                // For other types the end callback detaches this listener, so an animator started
                // again later no longer calls back into this instance.
                animator.removeListener(this);
        }
    }
}
