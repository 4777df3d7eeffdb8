package app.chatrobot.reply;

/** Marks the screen that ChatReplyThread answers (TextChatActivity). */
public interface ChatReceiver {
}
