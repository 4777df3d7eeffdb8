package app.chat.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

/**
 * Writes the chosen value and shows its label; type 0 is message size and any other value is
 * language. values and labels are read at the same index i.
 */
public final class ChoiceDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final String[] values;
    public final String[] labels;

    public ChoiceDialogListener(SettingsActivity settingsActivity, String[] strArr, String[] strArr2, int i) {
        this.type = i;
        this.activity = settingsActivity;
        this.values = strArr;
        this.labels = strArr2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        String[] strArr = this.labels;
        String[] strArr2 = this.values;
        switch (this.type) {
            case 0:
                int i2 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                // i is the clicked item, so values must be at least as long as the shown list.
                String str = strArr2[i];
                SharedPreferences.Editor edit = settingsActivity.preferences.edit();
                edit.putString(settingsActivity.getString(R.string.key_text_size), str);
                edit.apply();
                settingsActivity.settings.textSize = str;
                settingsActivity.tvModelValue.setText(strArr[i]);
                dialogInterface.dismiss();
                return;
            default:
                int i3 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String str2 = strArr2[i];
                SharedPreferences.Editor edit2 = settingsActivity.preferences.edit();
                edit2.putString(settingsActivity.getString(R.string.key_language), str2);
                edit2.apply();
                settingsActivity.settings.language = str2;
                settingsActivity.tvLanguageValue.setText(strArr[i]);
                dialogInterface.dismiss();
                return;
        }
    }
}
