/*
 * Carries out the message popup menu choices. Copy puts the message text on the clipboard. Delete
 * marks the message hidden, passes it to the DAO and removes its row from the chat screen. The
 * edit entry builds and shows a feedback dialog listing report reasons; DialogShowListener
 * finishes its submit button, and ActionClickListener kind 0 sends the report. Unrecognised items
 * return false so other handlers can take them.
 */
package app.achievement;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.model.ChatMessage;

import app.dao.ChatHistoryDao;
import app.dao.MessageDao;

import app.support.DialogBuilder;

import app.dialog.AlertParams;
import app.dialog.AppDialog;

import androidx.room.RoomDatabase;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.TextChatActivity;

public final class MessageMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ChatMessageAdapter adapter;
    public final Context context;
    public final ChatMessage message;
    public final int position;

    public MessageMenuListener(ChatMessageAdapter adapter, Context context, ChatMessage message, int position) {
        this.adapter = adapter;
        this.context = context;
        this.message = message;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        ChatMessage message = this.message;
        Context context = this.context;
        ChatMessageAdapter adapter = this.adapter;
        if (id == R.id.menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only message.msg is placed on the clipboard; the first argument is just the clip's
            // label.
            ClipData clip = ClipData.newPlainText("\u6d88\u606f\u5185\u5bb9", message.msg);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.msg_copied), Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.menu_delete) {
            ActivityRef textChatRef = adapter.chatScreen;
            // Deletion needs the chat screen; without one the item still counts as handled, but
            // nothing changes.
            if (textChatRef != null) {
                TextChatActivity textChat = (TextChatActivity) textChatRef;
                // The message is flagged hidden before being handed to the DAO, so whatever the
                // DAO writes sees the flag.
                message.isHidden = true;
                // Store the deleted flag inside a transaction, then drop the row from the list
                ChatHistoryDao dao = textChat.database.chatHistoryDao();
                RoomDatabase session = (RoomDatabase) dao.databaseOrUserId;
                // The database allows main-thread queries, so this passes on the UI thread.
                session.assertNotMainThread();
                session.beginTransaction();
                try {
                    ((MessageDao) dao.updateAdapterOrOnRewarded).handle(message);
                    // Without marking success, endTransaction rolls the update back; the finally
                    // block ends the transaction even if handle throws.
                    session.setTransactionSuccessful();
                } finally {
                    session.endTransaction();
                }
                int position = this.position;
                // Only after the stored change is the row removed from the screen's list, at the
                // position captured when the menu was opened.
                textChat.messages.remove(position);
                textChat.chatAdapter.notifyItemRemoved(position);
                // Rows after the removed one have shifted up, so they are rebound to refresh their
                // captured positions; e.g. removing index 3 of 10 leaves 9 and refreshes indices 3
                // through 8, six rows.
                textChat.chatAdapter.notifyItemRangeChanged(position, textChat.messages.size() - position);
                Toast.makeText(textChat, textChat.getString(R.string.message_deleted), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.menu_edit) {
            String[] reasons = context.getResources().getStringArray(R.array.feedback_reasons);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
            RadioGroup radioGroup = dialogView.findViewById(R.id.feedbackRadioGroup);
            EditText inputText = dialogView.findViewById(R.id.feedbackInput);
            TextView titleView = dialogView.findViewById(R.id.feedbackTitle);
            TextView subTitleView = dialogView.findViewById(R.id.feedbackSubtitle);
            titleView.setText(context.getString(R.string.report_title));
            subTitleView.setText(context.getString(R.string.report_subtitle));
            // Each reason button gets its array index as id, 0 upward, which ActionClickListener
            // uses to find the checked button; padding, margins and minimum height are raw pixel
            // values, and text size is in sp.
            for (int i = 0; i < reasons.length; i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setText(reasons[i]);
                radioButton.setId(i);
                radioButton.setPadding(16, 20, 16, 20);
                radioButton.setTextSize(16);
                radioButton.setTextColor(context.getResources().getColor(android.R.color.black));
                radioButton.setButtonDrawable(R.drawable.radio_feedback);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 8, 0, 8);
                radioButton.setLayoutParams(params);
                radioButton.setMinHeight(56);
                radioGroup.addView(radioButton);
            }
            DialogBuilder builder = new DialogBuilder(context);
            AlertParams alertParams = (AlertParams) builder.params;
            alertParams.view = dialogView;
            // Submit is the negative button with no listener here, because DialogShowListener
            // attaches its own handler after show; cancel is the positive button and simply
            // dismisses.
            alertParams.negativeText = context.getString(R.string.report_submit);
            alertParams.negativeListener = null;
            String cancelText = context.getString(R.string.cancel);
            DialogClickListener dismissListener = new DialogClickListener(0);
            alertParams.positiveText = cancelText;
            alertParams.positiveListener = dismissListener;
            AppDialog dialog = builder.create();
            // The show listener is set before show so it fires for this showing.
            dialog.setOnShowListener(new DialogShowListener(adapter, dialog, context, radioGroup, inputText, message));
            dialog.show();
            return true;
        }
        return false;
    }
}
