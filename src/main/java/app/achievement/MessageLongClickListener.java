/*
 * On a long press of a chat message, shakes the row and opens a popup menu of message actions.
 * Menu clicks go to a MessageMenuListener bound to the same adapter, message and position. The
 * position is fixed when this listener is created, so it stays correct only while rows are rebound
 * after list changes.
 */
package app.achievement;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;

import app.model.ChatMessage;

import com.ixralix.chatrobot.R;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final ChatMessageAdapter adapter;
    public final int position;

    public MessageLongClickListener(ChatMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_message);
        v.startAnimation(shake);
        ChatMessageAdapter adapter = this.adapter;
        int position = this.position;
        // A position outside the message list skips the menu, but the shake still plays and the
        // press is still consumed.
        if (position >= 0 && position < adapter.messages.size()) {
            ChatMessage message = (ChatMessage) adapter.messages.get(position);
            int type = adapter.getItemViewType(position);
            Context context = v.getContext();
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_message, popupMenu.getMenu());
            // View type 2 has no feedback entry
            if (type == 2) {
                // menu_edit is the entry that opens the report dialog in MessageMenuListener.
                popupMenu.getMenu().findItem(R.id.menu_edit).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.menu_edit).setVisible(true);
            }
            popupMenu.setOnMenuItemClickListener(new MessageMenuListener(adapter, context, message, position));
            popupMenu.show();
        }
        return true;
    }
}
