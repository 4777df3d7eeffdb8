/*
 * Runnable that hands a message's text and a reason, as a form body, to
 * ImageStorageHelper.postForm at the chat server address plus "feedback". The call runs on
 * whatever thread calls run. Any exception is caught and only logged.
 */
package app.support;

import android.util.Log;

import java.net.URLEncoder;

import app.chatrobot.reply.ChatReplyThread;
import app.chatrobot.ui.ImageStorageHelper;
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
        // 反馈：消息内容和原因发到聊天服务器（与 ChatReplyThread 同一地址设置）
        try {
            // Both values are URL-encoded as UTF-8, so & or = inside them cannot split the form
            // fields. A null msg or reason makes encode throw, which the catch below logs.
            ImageStorageHelper.postForm(ChatReplyThread.serverUrl() + "feedback", "msg=" + URLEncoder.encode(message.msg, "UTF-8") + "&reason=" + URLEncoder.encode(reason, "UTF-8"));
        } catch (Exception ex) {
            // Nothing is retried or reported back to the caller.
            Log.d("chatrobot", "feedback failed:" + ex.getMessage());
        }
    }
}
