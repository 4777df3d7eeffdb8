/*
 * Holds status and name text views and two image views; the constructor looks none of them up, so
 * whoever creates the holder assigns them.
 */
package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView statusView;
    public TextView nameView;
    public ImageView avatarView;
    public ImageView iconView;

    public MessageViewHolder(View view) {
        super(view);
    }
}
