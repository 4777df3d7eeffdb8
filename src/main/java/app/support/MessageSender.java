package app.support;

import app.model.ChatMessage;

import com.ixralix.chatrobot.activity.TextChatActivity;

/** Sends a message's feedback (kind 12) to the chat server. */
public final class MessageSender implements Runnable {
    public final TextChatActivity activity;
    public final int kind;
    public final ChatMessage message;
    public final String reason;

    public MessageSender(TextChatActivity activity, int kind, ChatMessage message, String reason) {
        this.activity = activity;
        this.kind = kind;
        this.message = message;
        this.reason = reason;
    }

    @Override
    public void run() {
    }
}
