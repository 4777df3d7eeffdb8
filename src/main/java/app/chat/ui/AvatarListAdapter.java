/*
 * Turns parallel arrays of avatar keys and display names into rows of the avatar picker list, one
 * row per key. A row shows its cached icon when IconCache holds one. Otherwise it shows the
 * drawable from IconCache.getIconDrawable and starts a prefetch for that key. Only the row at
 * selectedIndex shows its subtitle. Rows are recycled through a view holder kept in the view tag.
 */
package app.chat.ui;

import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.chatrobot.ui.IconCache;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.AvatarListPreference;

/**
 * Shows available avatar keys and their display names in the avatar picker.
 */
public final class AvatarListAdapter extends BaseAdapter {

    /**
     * entryValues holds the avatar keys and entries holds the display names, so both arrays must have
     * the same length.
     */
    public final AvatarListPreference preference;
    public final CharSequence[] entryValues;
    public final CharSequence[] entries;
    /**
     * Position of the currently chosen avatar. A value outside 0..count-1 leaves every subtitle
     * hidden.
     */
    public final int selectedIndex;

    public AvatarListAdapter(AvatarListPreference preference, CharSequence[] entryValues, CharSequence[] entries, int selectedIndex) {
        this.preference = preference;
        this.entryValues = entryValues;
        this.entries = entries;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The row count comes from entryValues alone, so getView throws for any position that
        // entries does not cover.
        return entryValues.length;
    }

    @Override
    public Object getItem(int position) {
        return entryValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItemViewHolder holder;
        // A fresh row is inflated with attachToRoot false, and its three child views are looked up
        // once and kept in the tag. A recycled row reuses that holder instead of searching its
        // view tree again.
        if (convertView == null) {
            convertView = LayoutInflater.from(preference.getContext()).inflate(R.layout.avatar_item_view, parent, false);
            holder = new ChatItemViewHolder(
                    convertView.findViewById(R.id.avatar_icon),
                    convertView.findViewById(R.id.avatar_title),
                    convertView.findViewById(R.id.avatar_summary));
            convertView.setTag(holder);
        } else {
            holder = (ChatItemViewHolder) convertView.getTag();
        }

        String avatarKey = String.valueOf(entryValues[position]);
        String displayName = String.valueOf(entries[position]);
        preference.getContext();
        LruCache cache = IconCache.lruCache;
        Drawable icon;
        // An empty key skips the cache lookup and goes straight to the fallback drawable and
        // prefetch below.
        if (avatarKey.isEmpty()) {
            icon = null;
        } else {
            icon = (Drawable) IconCache.lruCache.get(avatarKey);
        }
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
        } else {
            holder.icon.setImageDrawable(IconCache.getIconDrawable(avatarKey));
            IconCache.prefetchIcon(preference.getContext(), avatarKey);
        }
        holder.title.setText(displayName);
        // Example: with selectedIndex 2, only the third row shows its subtitle. All other rows set
        // it GONE, which also clears a subtitle left visible on a recycled row.
        holder.subtitle.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
