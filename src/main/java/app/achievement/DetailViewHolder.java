/*
 * Holds the views of one detailed achievement row: progress text and bar, title, subtitle, status,
 * icon, share button, and body and footer containers; all fields start null and are assigned after
 * construction.
 */
package app.achievement;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    public View bodyContainer;
    public TextView progressText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;
    public ImageView iconImage;
    public ImageButton shareButton;
    public ProgressBar progressBar;
    public View footerContainer;

    public DetailViewHolder(View itemView) {
        super(itemView);
    }
}
