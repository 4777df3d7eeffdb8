/*
 * Finishes setting up the message report dialog once it is shown. It restyles both buttons and
 * swaps the submit button's click handler for an ActionClickListener of kind 0. It passes itself,
 * so that handler can reach the dialog, radio group, text input, message and adapter stored here.
 * MessageMenuListener registers it before calling show, so onShow runs for that first showing.
 */
package app.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.model.ChatMessage;

import app.dialog.AppDialog;

import com.ixralix.chatrobot.R;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final ChatMessageAdapter adapter;
    public final AppDialog dialog;
    public final Context context;
    public final RadioGroup radioGroup;
    public final EditText inputText;
    public final ChatMessage message;

    public DialogShowListener(ChatMessageAdapter adapter, AppDialog dialog, Context context, RadioGroup radioGroup, EditText inputText, ChatMessage message) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.context = context;
        this.radioGroup = radioGroup;
        this.inputText = inputText;
        this.message = message;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AppDialog alertDialog = this.dialog;
        // Both buttons get the same colour and a 16 sp text size; the negative button is the
        // submit action and the positive one is cancel.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(this.context.getResources().getColor(R.color.dialog_button_text));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(this.context.getResources().getColor(R.color.dialog_button_text));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        // Replace the default click so the dialog stays open until a reason is chosen
        TextView submitButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A click listener set directly on the button bypasses the dialog's own handling, so
        // closing on submit is left to ActionClickListener.
        submitButton.setOnClickListener(new ActionClickListener(this, 0));
    }
}
