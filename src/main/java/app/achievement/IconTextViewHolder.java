/*
 * Holds the icon, title, subtitle and badge views of one list row; every field is assigned after
 * construction.
 */
package app.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconTextViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView badgeImage;

    public IconTextViewHolder(View itemView) {
        super(itemView);
    }
}
