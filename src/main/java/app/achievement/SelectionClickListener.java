/*
 * Handles taps in several selection lists, chosen by kind: a section header toggle in the
 * achievement list, and character, skin and voice items whose host activity is reached through the
 * adapter's items field. For items, a true selected flag saves the item's value and finishes the
 * activity. Otherwise the activity is asked to select the item, or for skins the membership or
 * purchase path starts. The payload is a ListItem header for kind 0 and an ItemEntity otherwise.
 */
package app.achievement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.ActivityHolder;
import app.chat.ui.AppPreferences;
import app.chat.ui.ChatDialogClickListener;

import app.model.ItemEntity;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.CharacterSelectActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

import java.util.HashSet;

public final class SelectionClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final boolean selected;
    public final Object payload;
    public final int kind;

    public SelectionClickListener(RecyclerView.Adapter adapter, boolean selected, Object payload, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.selected = selected;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // kind 0 toggles a collapsed section, 1 picks a character, 2 a skin, anything else a voice
        switch (kind) {
            case 0: {
                MixedItemAdapter achievementAdapter = (MixedItemAdapter) adapter;
                HashSet<String> collapsedSet = (HashSet<String>) achievementAdapter.collapsed;
                String category = ((ListItem) payload).category;
                // A true selected flag removes the category from the collapsed set and a false one
                // adds it; adding an existing category changes nothing, since it is a set.
                if (selected) {
                    collapsedSet.remove(category);
                } else {
                    collapsedSet.add(category);
                }
                // The flat item list is rebuilt from the collapsed set before a full refresh,
                // because whole groups of rows appear or disappear.
                achievementAdapter.rebuildItems();
                achievementAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                MixedItemAdapter charAdapter = (MixedItemAdapter) adapter;
                ActivityHolder holder = (ActivityHolder) charAdapter.items;
                // Without an activity holder the tap does nothing.
                if (holder == null) {
                    return;
                }
                ItemEntity character = (ItemEntity) payload;
                CharacterSelectActivity csActivity = (CharacterSelectActivity) holder.activity;
                if (selected) {
                    String characterId = character.itemValue;
                    int flag = CharacterSelectActivity.DEFAULT_CODE;
                    AppPreferences appPrefs = AppPreferences.getInstance(csActivity);
                    // The character id is stored on the shared AppPreferences instance and, only
                    // when its context and key are present, in default shared preferences; apply
                    // writes asynchronously.
                    appPrefs.voice = characterId;
                    Context context = appPrefs.context;
                    if (context != null && appPrefs.voiceKey != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(appPrefs.voiceKey, characterId);
                        editor.apply();
                    }
                    Toast.makeText(csActivity, csActivity.getString(R.string.switch_success), Toast.LENGTH_SHORT).show();
                    csActivity.finish();
                } else {
                    int flag = CharacterSelectActivity.DEFAULT_CODE;
                    // A tap on an unselected item lets the activity mark it and leaves the screen
                    // open.
                    csActivity.selectItem(character);
                }
                return;
            }
            case 2: {
                MixedItemAdapter skinAdapter = (MixedItemAdapter) adapter;
                ActivityHolder holder = (ActivityHolder) skinAdapter.items;
                if (holder == null) {
                    return;
                }
                ItemEntity skin = (ItemEntity) payload;
                SkinSelectActivity skinActivity = (SkinSelectActivity) holder.activity;
                if (selected) {
                    String path = skin.itemValue;
                    int flag = SkinSelectActivity.DEFAULT_SKIN_FLAG;
                    // The skin path becomes the chat background image before the activity closes.
                    AppPreferences.getInstance(skinActivity).setChatBackgroundImage(path);
                    Toast.makeText(skinActivity, skinActivity.getString(R.string.switch_success), Toast.LENGTH_SHORT).show();
                    skinActivity.finish();
                } else if (skinActivity.memberMode) {
                    new AlertDialog.Builder(skinActivity)
                            .setTitle(R.string.skin_member_only_title)
                            .setMessage(R.string.member_only_message)
                            .setPositiveButton(R.string.member_only_join, new ChatDialogClickListener(skinActivity, 2))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } else {
                    skinActivity.confirmSkinPurchase(skin);
                }
                return;
            }
            default: {
                MixedItemAdapter voiceAdapter = (MixedItemAdapter) adapter;
                ActivityHolder holder = (ActivityHolder) voiceAdapter.items;
                if (holder == null) {
                    return;
                }
                ItemEntity voice = (ItemEntity) payload;
                VoiceSelectActivity voiceActivity = (VoiceSelectActivity) holder.activity;
                if (selected) {
                    String voiceId = voice.itemValue;
                    int flag = VoiceSelectActivity.DEFAULT_FLAG;
                    AppPreferences appPrefs = AppPreferences.getInstance(voiceActivity);
                    // Voice ids are kept in the accountId field and under its key, using the same
                    // two-step write as characters.
                    appPrefs.accountId = voiceId;
                    Context context = appPrefs.context;
                    if (context != null && appPrefs.accountIdKey != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(appPrefs.accountIdKey, voiceId);
                        editor.apply();
                    }
                    Toast.makeText(voiceActivity, voiceActivity.getString(R.string.switch_success), Toast.LENGTH_SHORT).show();
                    voiceActivity.finish();
                } else {
                    int flag = VoiceSelectActivity.DEFAULT_FLAG;
                    voiceActivity.selectVoice(voice);
                }
            }
        }
    }
}
