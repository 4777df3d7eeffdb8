package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a chat row with an avatar, date, nickname and content, all set after construction.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
    public ImageView avatarImage;
    public TextView dateText;
    public TextView nicknameText;
    public TextView contentText;

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
