/*
 * Routes each callback to its owner by a fixed kind code, so one class can serve as refresh,
 * billing-connection and number-picker listener. Each callback casts activity to the owner type
 * its kind expects and ignores any kind it does not handle. The refresh path reloads a larger
 * window of history from the database and replaces the adapter's list. The billing path clears
 * BillingManager.needsRefresh and restores purchases on success. The picker path writes a colour
 * into AppPreferences and the default shared preferences, then re-applies the matching avatar.
 */
package app.billing;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.chat.ui.AppPreferences;
import app.chat.ui.NsrobotPreferenceListener;

import dialog.NumberPickerListener;

import com.ixralix.chatrobot.activity.TextChatActivity;

import java.util.List;

/**
 * Holds a screen (or another owner) and acts for it; kind tells which role: 0 billing state
 * listener, 22/23 colour picker results, 26 chat pull-to-refresh; 24, 25 and 27 hand the
 * character, skin and voice screens to their list's click listener.
 */
public final class ActivityHolder implements SwipeRefreshLayout.OnRefreshListener, BillingClientStateListener, NumberPickerListener {
    /**
     * Cast by each callback to the type its kind expects; if kind and the real type disagree, the
     * callback throws ClassCastException when it fires.
     */
    public final Object activity;
    public final int kind;

    public ActivityHolder(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 26: {
                // 下拉加载更早的聊天记录：每次多取 10 条
                TextChatActivity chat = (TextChatActivity) activity;
                String voice = chat.appPreferences.voice;
                // A null or empty voice falls back to the key "2001", so the query always has a
                // character id to bind.
                String key = (voice != null && !voice.equals("")) ? voice : "2001";
                // The limit is the current list size plus 10. For example, 30 shown messages
                // request the newest 40 for that character, returned oldest first, so the whole
                // list is replaced rather than prepended.
                List older = chat.database.chatHistoryDao().loadMessagesForCharacter(chat.messages.size() + 10, key);
                chat.messages.clear();
                chat.messages.addAll(older);
                chat.chatAdapter.notifyDataSetChanged();
                // The spinner is stopped only after the new list is in the adapter.
                chat.swipeRefreshLayout.setRefreshing(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        switch (kind) {
            case 0:
                // isPremium connected the client: refresh the stored membership from the purchases.
                BillingManager manager = (BillingManager) activity;
                // The flag is cleared here and also on disconnect, so it is reset whichever way
                // the connection attempt ends.
                manager.needsRefresh = false;
                // Response code 0 is the billing library's OK; any other code skips the restore.
                if (billingResult.getResponseCode() == 0) {
                    manager.restorePurchases(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        switch (kind) {
            case 0:
                ((BillingManager) activity).needsRefresh = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNumberSelected(int number) {
        // 22: bubble colour of NsrobotSetting's robot avatar choice, 23: text colour of its user
        // avatar choice; the colour is stored together with "custom".
        NsrobotPreferenceListener listener = (NsrobotPreferenceListener) activity;
        AppPreferences prefs = listener.setting.appPreferences;
        // The context may be null; the in-memory colour and the avatar are then still updated, but
        // nothing is written to preferences.
        Context context = prefs.context;
        switch (kind) {
            case 22:
                prefs.backgroundColor = number;
                prefs.backgroundColorMode = "custom";
                if (context != null) {
                    // Colour and mode go through one editor; apply() writes them in the background
                    // without blocking the picker.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt(prefs.backgroundColorKey, number);
                    editor.putString(prefs.backgroundColorModeKey, "custom");
                    editor.apply();
                }
                listener.setting.applyRobotAvatar("custom");
                break;
            case 23:
                prefs.textColor = number;
                prefs.textColorMode = "custom";
                if (context != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt(prefs.textColorKey, number);
                    editor.putString(prefs.textColorModeKey, "custom");
                    editor.apply();
                }
                listener.setting.applyUserAvatar("custom");
                break;
            default:
                break;
        }
    }
}
