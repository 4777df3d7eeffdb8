/*
 * Holds one list row's icon and two text views so they are found once and then reused.
 */
package app.chat.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** 缓存列表项子视图引用的 ViewHolder */
public final class ChatItemViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public ChatItemViewHolder(ImageView icon, TextView title, TextView subtitle) {
        this.icon = icon; this.title = title; this.subtitle = subtitle;
    }
}
