package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds name, time, avatar and badge views; the fields are assigned by the creator.
 */
public final class AvatarViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView timeView;
    public ImageView avatarView;
    public ImageView badgeView;

    public AvatarViewHolder(View view) {
        super(view);
    }
}
