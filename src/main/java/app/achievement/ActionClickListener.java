/*
 * Dispatches a click to one of four actions chosen by the kind code. Kind 0 validates and submits
 * the message report dialog held by a DialogShowListener, kind 1 finishes an action mode, kind 2
 * collapses a toolbar's expanded action view, and any other kind dismisses an AppDialog. The
 * source object must match the kind, since each branch casts it without checking.
 */
package app.achievement;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

import app.model.ChatMessage;

import app.support.MessageSender;

import app.dialog.AppDialog;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.TextChatActivity;

/**
 * Click handler whose source type depends on kind: feedback dialog, action mode, toolbar or
 * dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object source;
    public final int kind;

    public ActionClickListener(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                DialogShowListener listener = (DialogShowListener) source;
                int selected = listener.radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked; returning before
                // dismiss keeps the dialog open so a reason can still be picked.
                if (selected == -1) {
                    Context context = listener.context;
                    Toast.makeText(context, context.getString(R.string.report_select_reason), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reason buttons use their index as view id, so the checked id is looked up inside
                // the group to read its label; any trimmed free text is appended after a separator
                // character.
                String reason = ((RadioButton) listener.radioGroup.findViewById(selected)).getText().toString();
                String custom = listener.inputText.getText().toString().trim();
                if (!custom.isEmpty()) {
                    reason = reason + "\uff1a" + custom;
                }
                listener.dialog.dismiss();
                ActivityRef textChatRef = listener.adapter.chatScreen;
                // Without a chat screen the dialog still closes, but no report is sent.
                if (textChatRef != null) {
                    ChatMessage message = listener.message;
                    String finalReason = reason;
                    TextChatActivity textChat = (TextChatActivity) textChatRef;
                    Toast.makeText(textChat, textChat.getString(R.string.report_sent), Toast.LENGTH_SHORT).show();
                    // The report goes out on a new background thread through MessageSender with
                    // code 12, carrying the message and the combined reason text.
                    new Thread(new MessageSender(textChat, 12, message, finalReason)).start();
                }
                return;
            }
            case 1: {
                ActionMode runner = (ActionMode) source;
                runner.finish();
                return;
            }
            case 2: {
                Toolbar toolbar = (Toolbar) source;
                toolbar.collapseActionView();
                return;
            }
            default: {
                AppDialog dialog = (AppDialog) source;
                dialog.dismiss();
            }
        }
    }
}
