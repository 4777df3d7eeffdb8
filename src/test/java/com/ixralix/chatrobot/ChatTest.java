/*
 * Drives the text chat screen end to end against a local ChatRobotServer. Each test builds
 * TextChatActivity under Robolectric, types or clicks through its views and waits on the main
 * looper for the background reply. It then checks the rows in chat.messages, the rows stored
 * through ChatHistoryDao and the form fields the server recorded. The server starts once per
 * class, and the system property "chatrobot.server" carries its base URL to the app, so a test
 * that changes that property must restore it. Recorded requests are cleared before each test, so
 * server.last only sees the current test's traffic.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixralix.chatrobot.activity.BootStats;

import app.chat.ui.AppPreferences;
import app.dao.ChatHistoryDao;
import app.model.ChatMessage;

import chatserver.ChatRobotServer;

import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import java.util.List;
import java.util.Map;

import app.billing2.BillingLogger;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Shared by every test in the class; it is started once on port 0, which asks the system for
     * any free port, and stopped after the last test.
     */
    private static ChatRobotServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatRobotServer.start(0);
        // Set before any activity is built so the app's requests reach this server; the "/api/"
        // prefix is what the tests pass to server.last.
        System.setProperty("chatrobot.server", "http://127.0.0.1:" + server.port() + "/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("chatrobot.server");
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        server.lastRequests.clear();
        app = RuntimeEnvironment.getApplication();
        // an odd launch count: no rate prompt over the chat
        BootStats.bootTimes = 1;
    }

    private ChatHistoryDao dao() {
        return AppDatabase.getInstance(app).chatHistoryDao();
    }

    /**
     * Inserts count rows for one character with texts "character #1" up to "#count"; i % 2 + 1
     * gives type 2 for odd i and type 1 for even i, so #1 is a user row (type 2, as the first test
     * shows) and #2 is a robot row.
     */
    private void save(String character, int count) {
        for (int i = 1; i <= count; i++) {
            ChatMessage m = new ChatMessage(i % 2 + 1, character + " #" + i, "n", "2024-01-01 10:00:00");
            m.characterId = character;
            dao().insertMessage(m);
        }
    }

    private void setting(int key, String value) {
        // commit writes synchronously, so an activity built on the next line already reads the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
    }

    private void send(TextChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etInputText)).setText(text);
        chat.findViewById(R.id.btSend).performClick();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
     * round so results posted from the request thread reach the list; the final assertEquals also
     * fails if more rows than expected arrived.
     */
    private void awaitRows(TextChatActivity chat, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && chat.messages.size() < rows; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, chat.messages.size());
    }

    @Test
    public void sendShowsUserRowThenRobotReply() throws Exception {
        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        // Traditional characters plus '+', '&' and '%' check that the text survives form encoding,
        // that the server receives a simplified form, and that the history keeps the text as
        // typed.
        send(chat, "說話 1+1=2 & 100%");
        ChatMessage mine = (ChatMessage) chat.messages.get(0);
        assertEquals(2, mine.type);
        assertEquals("說話 1+1=2 & 100%", mine.msg);
        // The input box is cleared at once, before the reply arrives.
        assertEquals("", ((EditText) chat.findViewById(R.id.etInputText)).getText().toString());

        awaitRows(chat, 2);
        ChatMessage reply = (ChatMessage) chat.messages.get(1);
        assertEquals(1, reply.type);
        assertEquals("2001", reply.characterId);
        assertTrue(reply.msg.contains("you said: 说话 1+1=2 & 100%"));
        // A second idle lets the RecyclerView lay out the new row; without it
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView bubble = chat.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_robot_content);
        assertEquals(reply.msg, bubble.getText().toString());

        // Both the user row and the reply are saved under the default character "2001".
        List saved = dao().loadRecentMessages("2001");
        assertEquals(2, saved.size());
        assertEquals(reply.msg, ((ChatMessage) saved.get(1)).msg);
        // Robolectric's locale is en-US: the "auto" language goes to the English endpoint
        Map<String, String> sent = server.last("/api/get_msg_yingyu");
        assertEquals("说话 1+1=2 & 100%", sent.get("msg"));
        assertEquals("2001", sent.get("characterId"));
        JSONArray history = new JSONArray(sent.get("historyJsonArray"));
        // The last history entry is the user's own text as typed, not the simplified form sent in
        // msg.
        assertEquals("說話 1+1=2 & 100%", history.getJSONObject(history.length() - 1).getString("content"));
        // A get_msg_cnt request is made alongside the chat request.
        assertTrue(server.last("/api/get_msg_cnt") != null);
    }

    @Test
    public void failedRequestStillGetsAReply() throws Exception {
        // Pointing the base at a prefix the server does not serve makes the chat request fail, and
        // the reply row then carries a fixed fallback text.
        System.setProperty("chatrobot.server", "http://127.0.0.1:" + server.port() + "/gone/");
        try {
            TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
            send(chat, "hi");
            awaitRows(chat, 2);
            assertEquals("我有点累了,明天再聊可以吗?", ((ChatMessage) chat.messages.get(1)).msg);
        } finally {
            // Restored in finally because the property is shared by the whole class and later
            // tests rely on "/api/".
            System.setProperty("chatrobot.server", "http://127.0.0.1:" + server.port() + "/api/");
        }
    }

    @Test
    public void keyboardSendActionSends() throws Exception {
        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        EditText input = chat.findViewById(R.id.etInputText);
        input.setText("hi");
        // The editor action adds the user row synchronously, like the button does; awaiting the
        // reply keeps its request from running into the next test.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("hi", ((ChatMessage) chat.messages.get(0)).msg);
        awaitRows(chat, 2);
    }

    @Test
    public void emptyInputShowsToastAndSendsNothing() throws Exception {
        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        send(chat, "");
        // The sleep plus idle give any wrongly started request time to surface before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.text_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messages.size());
        assertEquals(0, dao().getMessageCount());
        assertTrue(server.lastRequests.isEmpty());
    }

    @Test
    public void languageEndpointAndMemoryComeFirst() throws Exception {
        // Language "zh" selects the get_msg_memory endpoint rather than the English one.
        setting(R.string.key_language, "zh");
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("user_memory", "I like tea").commit();
        save("2001", 3);
        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        send(chat, "hi");
        // The 5 rows are the 3 saved ones, the user row and the reply.
        awaitRows(chat, 5);
        Map<String, String> sent = server.last("/api/get_msg_memory");
        JSONArray history = new JSONArray(sent.get("historyJsonArray"));
        // There are 5 entries: one memory entry first, whose content ends with the stored
        // user_memory, then the 3 saved rows and the new message.
        assertEquals(5, history.length());
        assertTrue(history.getJSONObject(0).getString("content").endsWith("I like tea"));
        assertEquals("2001 #1", history.getJSONObject(1).getString("content"));
        assertNull(server.last("/api/get_msg_yingyu"));
    }

    @Test
    public void historyPerCharacterAndPullLoadsOlder() throws Exception {
        save("2001", 15);
        save("2002", 2);
        ActivityController<TextChatActivity> controller = Robolectric.buildActivity(TextChatActivity.class).setup();
        TextChatActivity chat = controller.get();
        // Only the latest 10 of the 15 "2001" rows load at first, oldest first, so the list starts
        // at #6; the two "2002" rows are not mixed in.
        assertEquals(10, chat.messages.size());
        assertEquals("2001 #6", ((ChatMessage) chat.messages.get(0)).msg);

        SwipeRefreshLayout swipe = chat.findViewById(R.id.swipe_refresh);
        // The listener is private in SwipeRefreshLayout, so reflection fetches it and onRefresh is
        // called directly in place of a pull gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The pull adds the 5 older rows in front, giving all 15 starting at #1, and ends the
        // refreshing state.
        assertEquals(15, chat.messages.size());
        assertEquals("2001 #1", ((ChatMessage) chat.messages.get(0)).msg);
        assertFalse(swipe.isRefreshing());

        // another screen switches the character; coming back shows its history
        controller.pause().stop();
        // The character id is read from the voice setting, and the activity reloads history for it
        // when restarted and resumed.
        setting(R.string.key_voice, "2002");
        AppPreferences.getInstance(app);
        controller.restart().resume();
        assertEquals(2, chat.messages.size());
        assertEquals("2002 #2", ((ChatMessage) chat.messages.get(1)).msg);
    }

    @Test
    public void translateMapsThroughTableOnly() throws Exception {
        // Only characters found in the translation table change: 說話 becomes 说话, while the Latin
        // letters, the space and '!' pass through unchanged.
        assertEquals("说话 ok!", BillingLogger.getInstance().translate("說話 ok!"));
    }
}
