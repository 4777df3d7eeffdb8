/*
 * Checks AppDatabase directly through its Room DAOs: the schema version and table set on open,
 * per-character chat history with hidden rows, user data updates and paged coin bills. Each test
 * resets state first and then fetches the database singleton again.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import org.robolectric.RuntimeEnvironment;

import app.db.BillDao;
import app.dao.ChatHistoryDao;
import app.core.InsertionAdapter;
import app.core.ItemDao;
import app.dao.MessageDao;
import app.database.schema.RoomSchemaDelegate;
import app.model.BillItem;
import app.model.ChatMessage;
import app.model.UserData;

import com.ixralix.chatrobot.database.AppDatabase;
import com.ixralix.chatrobot.database.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    AppDatabase db;

    @Before
    public void setUp() {
        TestSupport.reset();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensVersion4WithFiveTablesThatPassRoomsSchemaCheck() {
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        assertEquals(4, sql.getVersion());
        List<String> tables = new ArrayList<>();
        // Internal sqlite_ tables and the android_metadata and room_master_table bookkeeping
        // tables are excluded. ORDER BY name uses binary order, so "ChatMessage", with its capital
        // C, sorts before the lowercase names.
        try (Cursor c = sql.query("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name NOT IN ('android_metadata','room_master_table') ORDER BY name")) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        assertEquals(List.of("ChatMessage", "achievements", "coin_bills", "unlock_items", "user_data"), tables);
        // Room's own check compares the live tables against the entity definitions, so any drift
        // in columns or indices fails here.
        assertTrue(new RoomSchemaDelegate((AppDatabase_Impl) db).onValidateSchema(sql).isValid);
    }

    @Test
    public void messagesArePerCharacterAndHiddenOnesLeaveTheHistory() {
        ChatHistoryDao dao = db.chatHistoryDao();
        // characterId is never set, so these 12 rows land under "2001", the character the loads
        // below ask for.
        for (int i = 1; i <= 12; i++) {
            ChatMessage m = new ChatMessage(i % 2 == 0 ? 2 : 1, "a" + i, "n", "2026-01-01 00:00:" + i);
            dao.insertMessage(m);
        }
        ChatMessage other = new ChatMessage(2, "b", "n", "t");
        other.characterId = "2005";
        dao.insertMessage(other);
        // The generated key is written back into the inserted object; 12 rows came first, so this
        // one gets 13.
        assertEquals(13, other.msgId);

        // loadMessagesForCharacter returns the newest n rows, oldest first.
        ArrayList<ChatMessage> latest = dao.loadMessagesForCharacter(3, "2001");
        assertEquals(List.of("a10", "a11", "a12"), texts(latest));
        // loadRecentMessages caps the result at 10 rows even though 12 exist.
        assertEquals(10, dao.loadRecentMessages("2001").size());
        assertEquals(List.of("b"), texts(dao.loadRecentMessages("2005")));

        ChatMessage hide = latest.get(2);
        hide.isHidden = true;
        ((MessageDao) dao.updateAdapterOrOnRewarded).handle(hide);
        // Hiding a12 drops it from the load, so the window slides back to a9..a11; the count of 13
        // shows the hidden row is still stored.
        assertEquals(List.of("a9", "a10", "a11"), texts(dao.loadMessagesForCharacter(3, "2001")));
        assertEquals(13, dao.getMessageCount());
    }

    @Test
    public void userDataUpdatesAndBillsPageNewestFirst() {
        ItemDao items = db.itemDao();
        // An unknown id reads back as null.
        assertNull(items.getUserData("u"));
        UserData user = new UserData("u");
        items.insertUserData(user);
        user.coins = 70;
        items.update(user);
        assertEquals(70, items.getUserData("u").coins);

        BillDao bills = db.billDao();
        for (int i = 0; i < 7; i++) {
            // Bill i has delta i, balance i * 10 and createTime 1000 + i, so newest first means
            // deltas 6, 5, 4, 3 and 2 on page one.
            BillItem bill = new BillItem(i, i * 10, "u", "chat_reward", null);
            bill.createTime = 1000 + i;
            ((InsertionAdapter) bills.insertAdapterOrManager).insert(bill);
        }
        // The first argument is an offset and pages hold 5 rows, so offset 5 gives the last two
        // bills, with deltas 1 and 0.
        ArrayList<BillItem> first = bills.loadCoinBills(0, "u");
        assertEquals(5, first.size());
        assertEquals(6, first.get(0).delta);
        assertEquals(60, first.get(0).balanceAfter);
        ArrayList<BillItem> second = bills.loadCoinBills(5, "u");
        assertEquals(2, second.size());
        assertEquals(0, second.get(1).delta);
        // Bills of other users do not appear.
        assertTrue(bills.loadCoinBills(0, "someone else").isEmpty());
    }

    static List<String> texts(List<ChatMessage> messages) {
        List<String> out = new ArrayList<>();
        for (ChatMessage m : messages) {
            out.add(m.msg);
        }
        return out;
    }
}
