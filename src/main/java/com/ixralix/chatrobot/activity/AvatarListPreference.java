/*
 * ListPreference whose dialog rows come from AvatarListAdapter, with the current value marked. Row
 * clicks go to AvatarChoiceListener kind 0 and cancel to kind 1. On a positive close with a
 * recorded row, the value is saved only if that character is unlocked and the change listener
 * accepts it.
 */
package com.ixralix.chatrobot.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.billing.ItemManager;
import app.chat.ui.AvatarChoiceListener;
import app.chat.ui.AvatarListAdapter;

import com.ixralix.chatrobot.R;

/**
 * 角色列表：每行显示角色图标和名称，点击一行即选中并关闭
 */
public class AvatarListPreference extends ListPreference {
    // 点击的行，-1 表示未选
    public int clickedIndex = -1;

    public AvatarListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // -1 when the current value is not among the entry values.
        int currentIndex = findIndexOfValue(getValue());
        builder.setAdapter(new AvatarListAdapter(this, getEntryValues(), getEntries(), currentIndex), new AvatarChoiceListener(this, 0));
        // Null text removes the OK button.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(R.string.cancel, new AvatarChoiceListener(this, 1));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative close, or no recorded row (-1), leaves the value as it was.
        if (positiveResult && clickedIndex >= 0) {
            String value = getEntryValues()[clickedIndex].toString();
            // 未解锁的角色要在角色页用积分或广告解锁
            if (!ItemManager.getInstance(getContext()).isUnlocked("character_" + value)) {
                return;
            }
            // The change listener can still veto an unlocked choice.
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }
}
