package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.billing.PointsManager;
import app.chat.ui.AppPreferences;
import app.chatrobot.ui.ImageStorageHelper;
import app.model.BillItem;

import com.android.billingclient.api.BillingClient;
import com.ixralix.chatrobot.activity.SettingsActivity;
import com.ixralix.chatrobot.activity.SubscriptionActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SettingsActivity start(boolean premium) {
        if (premium) {
            BillingClient.recordPurchaseForTest("chatrobot_sub_monthly", BillingClient.ProductType.SUBS);
        }
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void clickItem(String[] values, String value) {
        shadowOf(dialog()).clickOnItem(Arrays.asList(values).indexOf(value));
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    private SharedPreferences userInfo() {
        return app.getSharedPreferences("user_info", 0);
    }

    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    @Test
    public void languageIsStoredAndShown() {
        SettingsActivity a = start(false);
        String[] values = array(R.array.language_values);
        int last = values.length - 1;
        a.findViewById(R.id.btn_language).performClick();
        shadowOf(dialog()).clickOnItem(last);
        assertEquals(values[last], prefs().getLanguage());
        assertEquals(array(R.array.language_names)[last], text(a, R.id.tv_language_value));
    }

    @Test
    public void soundSwitchIsStoredUnderTheKeyAppPreferencesReads() {
        SettingsActivity a = start(false);
        assertTrue(prefs().soundEnabled);
        a.findViewById(R.id.enabled_switch).performClick();
        assertFalse(prefs().soundEnabled);
    }

    @Test
    public void fontSizeIsStoredUnderTheKeyAppPreferencesReads() {
        SettingsActivity a = start(false);
        String[] values = array(R.array.model_values);
        int last = values.length - 1;
        a.findViewById(R.id.btn_model).performClick();
        shadowOf(dialog()).clickOnItem(last);
        assertEquals(values[last], prefs().textSize);
        assertEquals(array(R.array.model_names)[last], text(a, R.id.tv_model_value));
    }

    @Test
    public void nicknamesAreStoredAndShown() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_user_nickname).performClick();
        shadowOf(dialog()).clickOnItem(1);
        ((EditText) shadowOf(dialog()).getView()).setText(" Alice ");
        ok();
        assertEquals("custom", userInfo().getString("user_nickname_mode", null));
        assertEquals("Alice", userInfo().getString("user_nickname", null));
        assertEquals("Alice", text(a, R.id.tv_user_nickname_value));

        a.findViewById(R.id.btn_edit_robot_nickname).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("follow_role", userInfo().getString("robot_nickname_mode", null));
        assertEquals(a.getString(R.string.follow_user_role), text(a, R.id.tv_robot_nickname_value));
    }

    @Test
    public void emptyCustomNicknameIsRefused() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_robot_nickname).performClick();
        shadowOf(dialog()).clickOnItem(1);
        ((EditText) shadowOf(dialog()).getView()).setText("   ");
        ok();
        assertEquals(a.getString(R.string.error_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(userInfo().contains("robot_nickname"));
        assertFalse(userInfo().contains("robot_nickname_mode"));
    }

    @Test
    public void memberSavesUserMemory() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_user_memory).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("likes green tea");
        ok();
        assertEquals("likes green tea", userInfo().getString("user_memory", null));
        assertEquals(a.getString(R.string.user_memory_set), text(a, R.id.tv_user_memory));
    }

    @Test
    public void premiumOnlyRowsAskNonMembersToSubscribe() {
        SettingsActivity a = start(false);
        for (int id : new int[] {R.id.btn_edit_user_memory, R.id.btn_edit_chat_background}) {
            a.findViewById(id).performClick();
            assertEquals(a.getString(R.string.login_required_premium_feature),
                    shadowOf(dialog()).getMessage().toString());
        }
        ok();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(userInfo().contains("user_memory"));
    }

    @Test
    public void enoughPointsUnlockFireworksForGood() {
        SettingsActivity a = start(false);
        PointsManager points = PointsManager.getInstance(a);
        points.addPoints(100, "test", "");
        assertEquals(View.VISIBLE, a.findViewById(R.id.feature_fireworks).getVisibility());

        a.findViewById(R.id.btn_effect).performClick();
        ok();
        assertEquals(90, points.getUserRecord().coins);
        assertEquals(View.GONE, a.findViewById(R.id.feature_fireworks).getVisibility());
        BillItem unlock = null;
        for (Object bill : AppDatabase.getInstance(a).billDao().loadCoinBills(0, "")) {
            if ("unlock_purchase".equals(((BillItem) bill).reason)) unlock = (BillItem) bill;
        }
        assertEquals(-10, unlock.delta);

        // the unlocked action: the fireworks colour chooser
        String[] options = array(R.array.toggle_choice_options);
        clickItem(options, options[options.length - 1]);
        assertEquals(options[options.length - 1], prefs().getToggle());

        // unlocked for good: the next tap opens the chooser without charging
        a.findViewById(R.id.btn_effect).performClick();
        clickItem(options, options[0]);
        assertEquals(options[0], prefs().getToggle());
        assertEquals(90, points.getUserRecord().coins);
    }

    @Test
    public void tooFewPointsOfferTheAdAndSpendNothing() {
        SettingsActivity a = start(false);
        PointsManager points = PointsManager.getInstance(a);
        points.addPoints(5, "test", "");
        a.findViewById(R.id.btn_effect).performClick();
        assertEquals(a.getString(R.string.item_unlock_message, 20), shadowOf(dialog()).getMessage().toString());
        assertEquals(5, points.getUserRecord().coins);
        assertEquals(View.VISIBLE, a.findViewById(R.id.feature_fireworks).getVisibility());
    }

    private static void answerPick(Activity a, int width, int height) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void robotAvatarFromGalleryAndBackToDefault() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_robot_avatar).performClick();
        shadowOf(dialog()).clickOnItem(1);
        answerPick(a, 1000, 800);
        Bitmap saved = ImageStorageHelper.loadBitmap(a, "robot_avatar.jpg");
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(saved.getWidth() <= 512);
        assertEquals("custom", prefs().robotImage);

        a.findViewById(R.id.btn_edit_robot_avatar).performClick();
        shadowOf(dialog()).clickOnItem(0);
        assertFalse(ImageStorageHelper.hasImage(a, "robot_avatar.jpg"));
        assertEquals("default", prefs().robotImage);
    }

    @Test
    public void chatBackgroundNeedsAPickedImage() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_chat_background).performClick();
        AlertDialog d = dialog();
        ((RadioButton) d.findViewById(R.id.rb_background_custom)).setChecked(true);
        ok();
        assertEquals(a.getString(R.string.custom_background_not_selected), ShadowToast.getTextOfLatestToast());
        assertEquals("default", prefs().chatBackground);

        a.findViewById(R.id.btn_edit_chat_background).performClick();
        dialog().findViewById(R.id.btn_change_background_image).performClick();
        answerPick(a, 300, 200);
        assertTrue(ImageStorageHelper.hasImage(a, "chat_background.jpg"));
        assertEquals("custom", prefs().chatBackground);
        assertEquals(a.getString(R.string.chat_background_custom), text(a, R.id.tv_chat_background_status));
    }

    @Test
    public void customBubbleColourIsStoredAndShownAsHex() {
        SettingsActivity a = start(true);
        a.findViewById(R.id.btn_edit_background_color).performClick();
        clickItem(array(R.array.robot_avatar_choice_options), "custom");
        ViewGroup picker = (ViewGroup) shadowOf(dialog()).getView();
        ((SeekBar) picker.getChildAt(1)).setProgress(0x33);
        ((SeekBar) picker.getChildAt(2)).setProgress(0x66);
        ((SeekBar) picker.getChildAt(3)).setProgress(0x99);
        ok();
        assertEquals("custom", prefs().backgroundColorMode);
        assertEquals(0xFF336699, prefs().backgroundColor);
        assertEquals(a.getString(R.string.bg_color_custom, "#336699"), text(a, R.id.tv_background_color_value));
    }
}
