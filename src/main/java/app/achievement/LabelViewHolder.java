/*
 * Holds the single text label of a list row, assigned after construction.
 */
package app.achievement;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public LabelViewHolder(View itemView) {
        super(itemView);
    }
}
