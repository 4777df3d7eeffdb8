/*
 * Robolectric tests of the chat screen against one local chat server shared by the whole class.
 * Each test resets app state, saves rows straight into the database and opens TextChatActivity. It
 * then acts through long-press menus, dialogs and the send button, idling the main looper so
 * posted work runs. The tests cover copy, delete and feedback on messages, background skins,
 * fireworks, the rate prompt, interstitial and rewarded ads. They also check drawing details of
 * the rainbow text, the scrolling hint and text layout parameters.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioGroup;

import com.ixralix.chatrobot.activity.BootStats;
import com.ixralix.chatrobot.activity.RatePrompt;

import app.billing.PointsManager;
import app.billing.ItemManager;
import app.chat.ui.AppPreferences;
import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;
import app.dialog.AppDialog;
import app.model.BillItem;
import app.model.ChatMessage;
import app.text.PrecomputedTextParams;

import chatserver.ChatRobotServer;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.database.AppDatabase;
import com.ixralix.chatrobot.utils.MarqueeEditText;
import com.ixralix.chatrobot.utils.RainbowTextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatLookTest {
    /**
     * One server for all tests; lastRequests is cleared before each test so server.last sees only
     * that test's calls.
     */
    private static ChatRobotServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatRobotServer.start(0);
        // Set before any activity is built so the chat requests go to this server.
        System.setProperty("chatrobot.server", "http://127.0.0.1:" + server.port() + "/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes do not inherit this server's address.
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

    /**
     * As the copy test shows, type 1 rows are robot replies and type 2 rows the user's own; all
     * share one timestamp.
     */
    private void save(int type, String text) {
        ChatMessage m = new ChatMessage(type, text, "n", "2024-01-01 10:00:00");
        AppDatabase.getInstance(app).chatHistoryDao().insertMessage(m);
    }

    private TextChatActivity open() {
        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        // Idling runs the work the activity posted while starting, before the test looks at it.
        idle();
        return chat;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(TextChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etInputText)).setText(text);
        chat.findViewById(R.id.btSend).performClick();
    }

    // long press on the bubble of a row; returns the menu it opens
    private static PopupMenu longPress(TextChatActivity chat, int position, int bubbleId) {
        // The row must already be laid out by the RecyclerView, or
        // findViewHolderForAdapterPosition returns null.
        chat.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(bubbleId).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int itemId) {
        // The menu's click listener is called directly with the menu item, then the looper is
        // idled.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private static void press(AppDialog dialog, int which) {
        // which takes DialogInterface button constants: -1 is positive, -2 negative and -3
        // neutral.
        dialog.getButton(which).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        save(1, "robot says hi");
        save(2, "me");
        TextChatActivity chat = open();
        PopupMenu menu = longPress(chat, 0, R.id.chat_robot_content);
        // menu_edit is the entry that opens the feedback dialog, shown on robot replies.
        assertTrue(menu.getMenu().findItem(R.id.menu_edit).isVisible());
        choose(menu, R.id.menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("robot says hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_copied), toast());
        // no feedback on the user's own messages
        assertFalse(longPress(chat, 1, R.id.chat_user_content).getMenu().findItem(R.id.menu_edit).isVisible());
    }

    @Test
    public void deleteHidesTheRowAlsoAfterReopening() {
        save(1, "keep");
        save(1, "drop");
        TextChatActivity chat = open();
        choose(longPress(chat, 1, R.id.chat_robot_content), R.id.menu_delete);
        assertEquals(1, chat.messages.size());
        assertEquals(app.getString(R.string.message_deleted), toast());

        TextChatActivity again = open();
        assertEquals(1, again.messages.size());
        assertEquals("keep", ((ChatMessage) again.messages.get(0)).msg);
        // Two rows remain in the database, so delete hides a message rather than removing its row.
        assertEquals(2, AppDatabase.getInstance(app).chatHistoryDao().getMessageCount());
    }

    @Test
    public void feedbackNeedsAReasonThenReachesTheServer() throws Exception {
        save(1, "a bad answer");
        TextChatActivity chat = open();
        choose(longPress(chat, 0, R.id.chat_robot_content), R.id.menu_edit);
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();

        // Here the negative button (-2) sends; with no reason chosen it only shows a toast and the
        // dialog stays open.
        press(dialog, -2);
        assertEquals(app.getString(R.string.report_select_reason), toast());
        assertTrue(dialog.isShowing());

        RadioGroup reasons = dialog.findViewById(R.id.feedbackRadioGroup);
        // Picks the second reason, whose label is read from feedback_reasons index 1 below.
        reasons.getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.feedbackInput)).setText("too rude");
        press(dialog, -2);
        assertEquals(app.getString(R.string.report_sent), toast());
        assertFalse(dialog.isShowing());

        Map<String, String> sent = null;
        // The request arrives asynchronously, so this polls up to 100 times at 50 ms each, about 5
        // s.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            sent = server.last("/api/feedback");
        }
        assertEquals("a bad answer", sent.get("msg"));
        String reason = app.getResources().getStringArray(R.array.feedback_reasons)[1];
        // The reason is the chosen label, then a full-width colon, then the typed text.
        assertEquals(reason + "\uff1atoo rude", sent.get("reason"));
    }

    @Test
    public void backgroundFollowsTheChosenSkin() throws Exception {
        AppPreferences.getInstance(app).setChatBackgroundImage("skin_ocean");
        ActivityController<TextChatActivity> controller = Robolectric.buildActivity(TextChatActivity.class).setup();
        TextChatActivity chat = controller.get();
        View root = ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        // The skin sets both the background colour and the particle view's skinId, here 9.
        assertEquals(0xFF0277BD, ((GradientDrawable) root.getBackground()).getColor().getDefaultColor());
        assertEquals(9, chat.particleView.skinId);

        // a skin without a drawable, and "custom" without an image, show bg_default
        controller.pause();
        AppPreferences.getInstance(app).setChatBackgroundImage("skin_missing");
        // Pause then resume makes the activity apply the newly chosen skin, which the asserts
        // below depend on.
        controller.resume();
        assertEquals(0xFFF5F5F5, ((GradientDrawable) root.getBackground()).getColor().getDefaultColor());
        assertEquals(0, chat.particleView.skinId);

        controller.pause();
        AppPreferences.getInstance(app).setChatBackgroundImage("custom");
        controller.resume();
        assertTrue(root.getBackground() instanceof GradientDrawable);
        ImageStorageHelper.getImageFile(app, "chat_background.jpg").getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(ImageStorageHelper.getImageFile(app, "chat_background.jpg"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reopening after writing chat_background.jpg switches the background to the image as an
        // AvatarDrawable.
        controller.pause().resume();
        assertTrue(root.getBackground() instanceof AvatarDrawable);
        // the 4x4 image is drawn scaled over the whole 8x8 background
        root.getBackground().setBounds(0, 0, 8, 8);
        root.getBackground().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(0, 0, 8, 8), ((AvatarDrawable) root.getBackground()).paintOrRect);
    }

    @Test
    public void fireworksOnlyWhenUnlocked() throws Exception {
        // Sets key_onoff_mqtt to blue before opening, while feature_fireworks is still locked.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_onoff_mqtt), "blue").commit();
        TextChatActivity chat = open();
        send(chat, "no fireworks");
        // the reply comes too
        for (int i = 0; i < 200 && chat.messages.size() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, chat.messages.size());
        // No animator means no burst ran while the feature was locked.
        assertNull(chat.fireworksView.animator);

        PointsManager.getInstance(app).addPoints(10, "test", "");
        // The 10 points just added pay for feature_fireworks; purchase returns true when it
        // succeeds.
        assertTrue(ItemManager.getInstance(app).purchase(10, "feature_fireworks"));
        send(chat, "fireworks");
        // Advances the main looper by one second so the burst can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a burst in the chosen colours has played
        assertNotNull(chat.fireworksView.animator);
        assertArrayEquals(chat.getFireworkColors(), chat.fireworksView.colors);
    }

    // the prompt shows one start in three: start until it does
    private TextChatActivity promptShown() {
        // An even launch count, unlike the 1 set in setUp, so starts may show the prompt.
        BootStats.bootTimes = 2;
        for (int i = 0; i < 60; i++) {
            // Cleared before each start so a non-null dialog means this very start showed the
            // prompt.
            RatePrompt.dialog = null;
            TextChatActivity chat = open();
            if (RatePrompt.dialog != null) return chat;
        }
        throw new AssertionError("no rate prompt in 60 starts");
    }

    private void assertNoPromptAnyMore() {
        // Twelve fresh starts must all open without a prompt.
        for (int i = 0; i < 12; i++) {
            RatePrompt.dialog = null;
            open();
            assertNull(RatePrompt.dialog);
        }
    }

    private boolean neverAgain() {
        // Reads the never-ask flag from the ratedialog preferences file.
        return app.getSharedPreferences("ratedialog", Context.MODE_PRIVATE).getBoolean("dontshowagain", false);
    }

    @Test
    public void ratePromptRateNowOpensTheStoreAndStopsAsking() {
        TextChatActivity chat = promptShown();
        press(RatePrompt.dialog, -1);
        Intent store = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
        assertTrue(neverAgain());
        assertNoPromptAnyMore();
    }

    @Test
    public void ratePromptLaterWaitsForTheNextSession() {
        promptShown();
        press(RatePrompt.dialog, -2);
        // Later stores no never-ask flag; only showThisRun is cleared, so the prompts stop for
        // this process alone.
        assertFalse(neverAgain());
        assertFalse(RatePrompt.showThisRun);
        assertNoPromptAnyMore();
    }

    @Test
    public void ratePromptNeverStopsAsking() {
        promptShown();
        press(RatePrompt.dialog, -3);
        assertTrue(neverAgain());
        // showThisRun is set back to true so that the stored flag alone has to keep the prompt
        // away.
        RatePrompt.showThisRun = true;
        assertNoPromptAnyMore();
    }

    @Test
    public void interstitialShowsAfterAdIntervalSends() throws Exception {
        TextChatActivity chat = open();
        // adInterval - 1 sends show no interstitial; the next send does.
        for (int i = 1; i < chat.adInterval; i++) send(chat, "m" + i);
        assertEquals(0, InterstitialAd.shownCount);
        send(chat, "fifth");
        assertEquals(1, InterstitialAd.shownCount);
        // dismissal loads the next one
        assertNotNull(chat.interstitialAd);
    }

    @Test
    public void rewardedAdAddsTwentyPointsForTheQuotaTrade() {
        TextChatActivity chat = open();
        PointsManager points = PointsManager.getInstance(app);
        // too few points for the trade: the ad offer
        chat.showShareDialog();
        // With too few points, the trade's negative button opens the rewarded-ad offer instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        idle();
        AppDialog offer = (AppDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer pays the reward at once here: 20 coins, a toast and one reward_ad
        // bill.
        press(offer, -1);

        assertEquals(20, points.getUserRecord().coins);
        assertEquals(app.getString(R.string.reward_points_earned, 20), toast());
        List bills = AppDatabase.getInstance(app).billDao().loadCoinBills(0, "");
        assertEquals(1, bills.size());
        assertEquals("reward_ad", ((BillItem) bills.get(0)).reason);
        assertEquals(20, ((BillItem) bills.get(0)).delta);

        // back at the trade, which now goes through
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        // The trade spends all 20 coins for 50 voice quota, leaving 0.
        assertEquals(0, points.getUserRecord().coins);
        assertEquals(50, points.getUserRecord().todayPurchasedVoiceQuota);
        assertEquals(app.getString(R.string.reward_ad_quota_added), toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rainbowTextFlowsOnWithoutAJumpAtRestart() {
        // Needs NATIVE graphics so that draw produces real pixels to compare; the view is measured
        // unbounded and laid out at its own size.
        RainbowTextView text = new RainbowTextView(app, null);
        text.setText("rainbow text");
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        Bitmap start = picture(text, 0f);
        // Fractions 0 and 1 look alike, differing by under 32 per channel, so the loop restarts
        // without a jump; 0.5 differs by over 128.
        assertTrue(maxDifference(start, picture(text, 1f)) < 32);
        assertTrue(maxDifference(start, picture(text, 0.5f)) > 128);
    }

    // the largest difference of one colour channel between two pictures of the same size
    private static int maxDifference(Bitmap a, Bitmap b) {
        int max = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                // Shifts 0, 8, 16 and 24 pick the blue, green, red and alpha bytes of each ARGB
                // pixel; both bitmaps must have the same size.
                for (int shift = 0; shift < 32; shift += 8) {
                    max = Math.max(max, Math.abs((a.getPixel(x, y) >> shift & 255) - (b.getPixel(x, y) >> shift & 255)));
                }
            }
        }
        return max;
    }

    private static Bitmap picture(RainbowTextView text, float fraction) {
        text.animFraction = fraction;
        // Recomputes the gradient for the new fraction before drawing.
        text.updateGradient();
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void scrollingHintSitsOnTheTextBaseline() {
        float[] y = new float[2];
        // This canvas only records positions: translate adds each dy into y[0], and drawText
        // stores y[0] plus its baseline in y[1].
        Canvas canvas = new Canvas() {
            @Override
            public void translate(float dx, float dy) {
                y[0] += dy;
            }

            @Override
            public void drawText(String text, float x, float baseline, Paint paint) {
                y[1] = y[0] + baseline;
            }
        };
        MarqueeEditText input = new MarqueeEditText(app, null);
        input.setHint("a hint much wider than the field");
        input.setPadding(0, 30, 0, 0);
        // An exact width of 20 px makes the hint far wider than the field; top padding of 30 moves
        // the baseline down.
        input.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), 0);
        input.layout(0, 0, 20, input.getMeasuredHeight());
        input.setFocusableInTouchMode(true);
        // The field is focused before drawing, so the hint is checked in its focused state.
        input.requestFocus();
        input.onDraw(canvas);
        // The drawn hint's final y must equal the view's baseline exactly.
        assertEquals(input.getBaseline(), y[1], 0f);
    }

    @Test
    public void textParamsTellFontVariationsApart() {
        TextPaint bold = new TextPaint();
        // A weight 700 variation is the only difference between the two params, so equality must
        // take variation settings into account.
        bold.setFontVariationSettings("'wght' 700");
        assertNotEquals(new PrecomputedTextParams(new TextPaint(), TextDirectionHeuristics.LTR, 0, 0),
                new PrecomputedTextParams(bold, TextDirectionHeuristics.LTR, 0, 0));
    }
}
