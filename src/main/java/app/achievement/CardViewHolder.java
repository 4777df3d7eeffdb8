package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a card row with an icon, title, subtitle and time, all set after construction.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView timeText;

    public CardViewHolder(View itemView) {
        super(itemView);
    }
}
