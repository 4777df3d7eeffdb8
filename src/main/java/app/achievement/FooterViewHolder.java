/*
 * Marks the paging footer row, which BillAdapter tells apart from bill rows by this type.
 */
package app.achievement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
