/*
 * Routes an EditText's editor actions by kind: kind 1 makes the chat screen send its message, and
 * any other kind does nothing.
 */
package listener;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixralix.chatrobot.activity.TextChatActivity;

/** The app's editor action listener; kind 1 sends the chat input. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Object activity;
    public final int kind;

    public EditorActionListener(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            case 1:
                ((TextChatActivity) activity).sendMessage();
                // actionId and event are not checked, so every editor action sends; returning true
                // consumes the action.
                return true;
            default:
                return false;
        }
    }
}
