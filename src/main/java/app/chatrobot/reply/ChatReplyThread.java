package app.chatrobot.reply;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixralix.chatrobot.activity.TextChatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing2.BillingLogger;
import app.chat.ui.AppPreferences;
import app.model.ChatMessage;
import app.chatrobot.ui.ImageStorageHelper;

/**
 * Set the fields before start(). The reply reaches the UI only through receiver, which must be a
 * TextChatActivity.
 */
public final class ChatReplyThread extends Thread
{
    // 需要翻译的消息
    public String message;
    // 标识本人用户身份
    public String userId;
    // 语言环境
    public AppPreferences settings;
    // 必须要定义的回调接口，否则无法获取处理完成的返回值
    public ChatReceiver receiver;

    // 服务器地址：系统属性 chatrobot.server 可指向其他服务器（如本机的替身服务器）
    public static String serverUrl() {
        return System.getProperty("chatrobot.server", "https://backend.example/api/");
    }

    @Override
    public void run() {
        try {
            // If translation throws, message keeps its original text.
            message = BillingLogger.getInstance().translate(message);
        } catch (Exception ex) {
        }
        // 1、定义相关变量
        String msg = message;
        String user_id = userId;

        // 2、接入远程的消息存储服务器
        String url = "";

        // 3、根据语言选择接口地址
        switch (settings.getLanguage()) {
            case "en":
                // 英文语种
                url = serverUrl() + "get_msg_yingyu";
                break;
            case "hk":
                // 粤语语种
                url = serverUrl() + "get_msg_yueyu";
                break;
            default:
                // 默认中文语种
                url = serverUrl() + "get_msg_memory";
                break;
        }
        try {
            // 4、执行发送聊天的请求
            String answer;
            // 5、获取所有最新的对话记录
            // 首次测试的时候获取最大历史记录数
            if (!ImageStorageHelper.historyCountLoaded) {
                // The count is fetched once and kept in static fields. historyCountLoaded is set only after
                // parsing succeeds, so a failure retries on the next run.
                String historyCnt = ImageStorageHelper.postForm(serverUrl() + "get_msg_cnt", "");
                ImageStorageHelper.historyCount = new JSONObject(historyCnt).getInt("msg_cnt");
                // 标记已获取
                ImageStorageHelper.historyCountLoaded = true;
                Log.d("chatrobot", "inferHistoryCnt:" + ImageStorageHelper.historyCount);
            }
            // 获取角色ID
            String characterId = settings.voice;
            // An unset or empty characterId falls back to a fixed default, both here and for the
            // request.
            if (characterId == null || characterId.isEmpty()) {
                characterId = "2001";
            }
            // 把最新的历史记录全部返回
            ArrayList<ChatMessage> messages = ImageStorageHelper.database.chatHistoryDao().loadMessagesForCharacter(ImageStorageHelper.historyCount, characterId);
            // 进行必要裁剪
            messages = new ArrayList<ChatMessage>(messages.subList(Math.max(0, messages.size() - ImageStorageHelper.historyCount), messages.size()));
            // messages now holds at most the last historyCount rows; for example, 14 rows with historyCount
            // 10 keep the last 10.
            JSONArray jsonArray = new JSONArray();
            Context ctx = settings.context;
            String savedMemory = "";
            if (ctx != null) {
                String mem = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_memory", "");
                if (mem != null && !mem.trim().isEmpty()) {
                    savedMemory = mem;
                }
            }
            // The saved memory goes first, as a type 1 entry ahead of the chat history.
            if (savedMemory != null && !savedMemory.trim().isEmpty()) {
                JSONObject memJson = new JSONObject();
                memJson.put("content", "用户要求你记住以下文本：" + savedMemory.trim());
                memJson.put("type", 1);
                jsonArray.put(memJson);
            }
            // Inside this loop, message is the ChatMessage and shadows the field.
            for (ChatMessage message : messages) {
                JSONObject obj = new JSONObject();
                obj.put("content", message.msg);
                obj.put("type", message.type);
                jsonArray.put(obj);
            }
            String history = jsonArray.toString();
            // 6、执行创建请求
            String currentCharacterId = settings.voice;
            if (currentCharacterId == null || currentCharacterId.isEmpty()) {
                currentCharacterId = "2001";
            }
            // The free-text values are URL-encoded, so an '&', '=', '+' or '%' in them stays in its
            // field.
            String data = "msg=" + URLEncoder.encode(msg, "UTF-8") + "&userID=" + user_id + "&characterId=" + currentCharacterId + "&historyJsonArray=" + URLEncoder.encode(history, "UTF-8");
            // 发送到服务器
            String request = ImageStorageHelper.postForm(url, data);
            // 7、解析回答
            JSONObject jsonObject = new JSONObject(request);
            // Only success 0 uses the server text; any other value gives a fixed fallback reply.
            answer = jsonObject.getInt("success") == 0 ? jsonObject.getString("msg") : "我有点累了,明天再聊可以吗?";
            // 通过handler返回到主界面，需要在主界面中进行处理的消息
            if (receiver != null) {
                // 8、可以设置回答答案
                Handler toolsHandler = ((TextChatActivity) receiver).replyHandler;
                // 消息类型2：聊天回复
                Message reply = toolsHandler.obtainMessage(2, answer);
                reply.sendToTarget();
            }
        } catch (Exception ex) {
            // 返回错误信息
            Log.d("chatrobot", "chat failed:" + ex.getMessage());
            // A failed request gets the same fallback reply as a server refusal, so the chat is not
            // left without an answer.
            if (receiver != null) {
                ((TextChatActivity) receiver).replyHandler.obtainMessage(2, "我有点累了,明天再聊可以吗?").sendToTarget();
            }
        }
        // With no Runnable passed to the constructor, this does nothing.
        super.run();
    }
}
