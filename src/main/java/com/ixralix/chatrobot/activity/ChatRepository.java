package com.ixralix.chatrobot.activity;

import java.util.List;

import app.chatrobot.ui.ImageStorageHelper;
import app.model.ChatMessage;

/** The chat history of each character, in the database TextChatActivity sets on ImageStorageHelper. */
public final class ChatRepository {
    public static ChatRepository instance;

    public static ChatRepository getInstance() {
        if (instance == null) {
            instance = new ChatRepository();
        }
        return instance;
    }

    /** The newest visible messages of the character, oldest first, in a new list. */
    public List getMessages(String key) {
        // ImageStorageHelper.database must be set first, or this throws.
        return ImageStorageHelper.database.chatHistoryDao().loadRecentMessages(key);
    }

    public void saveMessage(ChatMessage message) {
        // Inserted on the calling thread; the same database must be set first.
        ImageStorageHelper.database.chatHistoryDao().insertMessage(message);
    }
}
