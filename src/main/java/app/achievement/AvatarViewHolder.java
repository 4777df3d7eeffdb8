package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds name, status, image and badge views; the fields are assigned by the creator.
 */
public final class AvatarViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView statusView;
    public ImageView imageView;
    public ImageView badgeView;

    public AvatarViewHolder(View view) {
        super(view);
    }
}
