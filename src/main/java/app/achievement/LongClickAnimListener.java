/*
 * Plays the avatar shake animation on the long-pressed view and returns true, consuming the long
 * press so no click is fired after it.
 */
package app.achievement;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixralix.chatrobot.R;

public final class LongClickAnimListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        Animation shake = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_avatar);
        view.startAnimation(shake);
        return true;
    }
}
