/*
 * Main-thread Handler that turns a what-2 message, whose obj is the reply text, into a robot
 * ChatMessage. It appends the message to the activity's list, selects it and scrolls to it, then
 * saves it through ChatRepository. If the fireworks feature is unlocked it also posts a firework
 * effect. It always schedules a kind-13 TextRefreshRunnable 400 ms later.
 */
package callbacks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.billing.ItemManager;
import app.chat.ui.ChatEffectTask;
import app.chatrobot.ui.TextRefreshRunnable;
import app.model.ChatMessage;

import com.ixralix.chatrobot.activity.ChatRepository;
import com.ixralix.chatrobot.activity.TextChatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The chat screen's handler (replyHandler): message 2 carries the robot's answer from ChatReplyThread. */
public final class ChatCallback extends Handler {
    public final TextChatActivity activity;

    public ChatCallback(TextChatActivity activity) {
        // Bound to the main looper, so list and view updates run on the UI thread whatever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every other message code is ignored.
        if (msg.what != 2) {
            return;
        }
        TextChatActivity activity = this.activity;
        String voice = activity.appPreferences.voice;
        // A null or empty voice falls back to "2001", used for both the nickname lookup and the
        // reply's characterId.
        String key = (voice != null && !voice.equals("")) ? voice : "2001";
        // 机器人回复：类型 1，显示角色昵称
        String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ChatMessage reply = new ChatMessage(1, (String) msg.obj, activity.getRobotNickname(key), formattedTime);
        reply.characterId = key;
        activity.messages.add(reply);
        // The reply is the last index. A list that held 4 messages now holds 5, so the reply sits
        // at 4, which is selected, announced to the adapter and scrolled to.
        int insertPosition = activity.messages.size() - 1;
        activity.chatAdapter.selectedPosition = insertPosition;
        activity.chatAdapter.notifyItemInserted(insertPosition);
        activity.recyclerView.scrollToPosition(insertPosition);
        // Saved after the screen update, under the characterId set above.
        ChatRepository.getInstance().saveMessage(reply);
        // 解锁了烟花效果时，在机器人气泡上展示烟花
        if (ItemManager.getInstance(activity).isUnlocked("feature_fireworks")) {
            int[] fireworkColors = activity.getFireworkColors();
            // The effect is skipped when no colours come back or the fireworks view is absent.
            if (fireworkColors != null && activity.fireworksView != null) {
                activity.recyclerView.post(new ChatEffectTask(activity, fireworkColors, 1));
            }
        }
        activity.recyclerView.postDelayed(new TextRefreshRunnable(this, 13), 400);
    }
}
