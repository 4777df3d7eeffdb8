package app.achievement;

/** Marks the chat screen that ChatMessageAdapter's menu acts on (TextChatActivity). */
public interface ActivityRef {
}
