/*
 * Holds the four text views of one bill row; BillAdapter looks them up at creation and fills them
 * on bind.
 */
package app.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BillViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView amountView;
    public TextView timeView;
    public TextView detailView;

    public BillViewHolder(View itemView) {
        super(itemView);
    }
}
