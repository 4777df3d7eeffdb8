/*
 * Robolectric tests of the NsrobotSetting preference screen, which is reached through the
 * ACTION_APPLICATION_PREFERENCES intent. The tap helper finds a preference row by its key in the
 * root adapter, clicks it and returns the dialog that opens, so each test works through the same
 * dialogs a user sees. Results are then read from AppPreferences, the default shared preferences
 * or ImageStorageHelper. The member helper records the monthly subscription before start; without
 * it the avatar and background rows stay disabled and a picked role is not kept. Native graphics
 * mode lets the image test encode real PNG bytes.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.view.ViewGroup;

import app.chat.ui.AppPreferences;
import app.chatrobot.ui.ImageStorageHelper;

import com.ixralix.chatrobot.activity.NsrobotSetting;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NsrobotSettingTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialogs and preference writes posted by a
        // click are finished before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        // Returns the most recent AlertDialog that Robolectric saw shown, which after a tap is the
        // dialog that tap opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private NsrobotSetting start() {
        // setPackage limits the intent to this app, so it resolves to NsrobotSetting and not to
        // another app's settings screen.
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        return Robolectric.buildActivity(NsrobotSetting.class, intent).setup().get();
    }

    /** Taps the preference row with this key and returns its dialog. */
    private static AlertDialog tap(NsrobotSetting s, int keyId) {
        ListAdapter rows = s.getPreferenceScreen().getRootAdapter();
        // The key must belong to a row on the root screen: the loop has no upper bound and fails
        // with an index error if no row's key matches.
        int position = 0;
        while (!s.getString(keyId).equals(((android.preference.Preference) rows.getItem(position)).getKey())) position++;
        // Clicking the list item at the found position is how a preference row opens its dialog;
        // the view argument is null because no row view is needed.
        s.getListView().performItemClick(null, position, position);
        idle();
        return dialog();
    }

    /** A member has every feature unlocked: the billing stand-in holds the test's subscription. */
    private void member() {
        com.android.billingclient.api.BillingClient.recordPurchaseForTest("chatrobot_sub_monthly", "subs");
    }

    private int index(int arrayId, String value) {
        // Returns the position of value in the string array, or -1 when it is absent, and
        // clickOnItem then uses that as the list index.
        return Arrays.asList(app.getResources().getStringArray(arrayId)).indexOf(value);
    }

    @Test
    public void startsFromTheApplicationPreferencesIntent() {
        Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.getPackageName());
        // Flag 0 resolves with no extra matching flags; the lookup succeeds only if the manifest
        // maps this intent to NsrobotSetting.
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(NsrobotSetting.class.getName(), found.activityInfo.name);
        assertTrue(start().findPreference(app.getString(R.string.key_voice)) != null);
    }

    @Test
    public void lockedRolesAndFeaturesStayLockedForANonMember() {
        NsrobotSetting s = start();
        assertFalse(s.findPreference(app.getString(R.string.key_robot_avatar)).isEnabled());
        assertFalse(s.findPreference(app.getString(R.string.key_chat_background_image)).isEnabled());
        // Without a purchase, choosing role 2005 leaves the voice at 2001, the value
        // AppPreferences already holds.
        shadowOf(tap(s, R.string.key_voice)).clickOnItem(index(R.array.prompt_values, "2005"));
        idle();
        assertEquals("2001", AppPreferences.getInstance(app).voice);
    }

    @Test
    public void roleListStoresThePickedRole() {
        member();
        NsrobotSetting s = start();
        shadowOf(tap(s, R.string.key_voice)).clickOnItem(index(R.array.prompt_values, "2005"));
        idle();
        // The choice is checked in two places: under the preference key in the default shared
        // preferences, and in the cached AppPreferences field.
        assertEquals("2005", PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.key_voice), null));
        assertEquals("2005", AppPreferences.getInstance(app).voice);
    }

    @Test
    public void customBubbleColourIsStoredThroughThePicker() {
        member();
        NsrobotSetting s = start();
        // Choosing "custom" opens a second dialog, the colour picker, whose children 1 to 3 are
        // the three channel seek bars.
        shadowOf(tap(s, R.string.key_robot_avatar)).clickOnItem(index(R.array.robot_avatar_choice_options, "custom"));
        idle();
        ViewGroup picker = (ViewGroup) shadowOf(dialog()).getView();
        ((SeekBar) picker.getChildAt(1)).setProgress(0x33);
        ((SeekBar) picker.getChildAt(2)).setProgress(0x66);
        ((SeekBar) picker.getChildAt(3)).setProgress(0x99);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals("custom", prefs.backgroundColorMode);
        // The channel values 0x33, 0x66 and 0x99 are packed with full alpha, which gives
        // 0xFF336699.
        assertEquals(0xFF336699, prefs.backgroundColor);
    }

    @Test
    public void imageIsPickedAndReset() {
        member();
        NsrobotSetting s = start();
        // Item 0 of the image dialog starts a gallery pick that waits for a result.
        shadowOf(tap(s, R.string.key_robot_avatar_image)).clickOnItem(0);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 600 by 400 PNG is served from a content URI registered on the shadow content resolver,
        // so the activity decodes real image bytes.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://media/external/images/media/8");
        shadowOf(s.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        // Delivering RESULT_OK with the URI completes the pick: the image is saved under
        // robot_avatar.jpg and the setting becomes "custom".
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(ImageStorageHelper.hasImage(s, "robot_avatar.jpg"));
        assertEquals("custom", AppPreferences.getInstance(app).robotImage);

        // Item 1 removes the stored file and puts the setting back to "default".
        shadowOf(tap(s, R.string.key_robot_avatar_image)).clickOnItem(1);
        assertFalse(ImageStorageHelper.hasImage(s, "robot_avatar.jpg"));
        assertEquals("default", AppPreferences.getInstance(app).robotImage);
    }
}
