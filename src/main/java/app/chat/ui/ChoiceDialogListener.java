/*
 * Applies an item picked in a single-choice settings list: type 0 stores a text size, and any
 * other type stores a language. Each branch writes the value to the activity's preferences and
 * mirrors it into settings. It then shows the matching label and closes the dialog.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final String[] values;
    public final String[] labels;

    public ChoiceDialogListener(SettingsActivity activity, String[] values, String[] labels, int type) {
        this.type = type;
        this.activity = activity;
        this.values = values;
        this.labels = labels;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = this.activity;
        // values and labels are parallel arrays. The same which picks the stored value from values
        // and the displayed text from labels, so both must share order and length.
        String[] labels = this.labels;
        String[] values = this.values;
        switch (this.type) {
            case 0:
                // which is the clicked item, so values must be at least as long as the shown list.
                String size = values[which];
                SharedPreferences.Editor sizeEditor = settingsActivity.preferences.edit();
                sizeEditor.putString(settingsActivity.getString(R.string.key_text_size), size);
                // apply queues the disk write in the background. settings.textSize is set
                // separately so that the in-memory copy holds the same value.
                sizeEditor.apply();
                settingsActivity.settings.textSize = size;
                settingsActivity.tvModelValue.setText(labels[which]);
                dialog.dismiss();
                return;
            default:
                String language = values[which];
                SharedPreferences.Editor languageEditor = settingsActivity.preferences.edit();
                languageEditor.putString(settingsActivity.getString(R.string.key_language), language);
                languageEditor.apply();
                settingsActivity.settings.language = language;
                settingsActivity.tvLanguageValue.setText(labels[which]);
                dialog.dismiss();
                return;
        }
    }
}
