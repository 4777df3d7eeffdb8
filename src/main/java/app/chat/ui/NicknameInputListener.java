package app.chat.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

/**
 * Saves text from an EditText; type 0 is memory, 1 robot nickname, any other value the user
 * nickname.
 */
public final class NicknameInputListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final EditText editText;
    public final SharedPreferences preferences;

    public NicknameInputListener(SettingsActivity settingsActivity, EditText editText, SharedPreferences sharedPreferences, int i) {
        this.type = i;
        this.activity = settingsActivity;
        this.editText = editText;
        this.preferences = sharedPreferences;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        EditText editText = this.editText;
        SharedPreferences sharedPreferences = this.preferences;
        switch (this.type) {
            case 0:
                int i2 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                // Memory is stored trimmed and may be empty, which clears it.
                String trim = editText.getText().toString().trim();
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("user_memory", trim);
                edit.apply();
                settingsActivity.updateUserMemoryText();
                Toast.makeText(settingsActivity, settingsActivity.getString(R.string.msg_memory_save_success), 0).show();
                return;
            case 1:
                int i3 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String trim2 = editText.getText().toString().trim();
                String message;
                // An empty nickname after trimming is refused and nothing is written, so mode and
                // name stay as they were.
                if (trim2.isEmpty()) {
                    message = settingsActivity.getString(R.string.error_nickname_empty);
                } else {
                    SharedPreferences.Editor edit2 = sharedPreferences.edit();
                    // Mode and name go in one edit so they are applied together.
                    edit2.putString("robot_nickname_mode", "custom");
                    edit2.putString("robot_nickname", trim2);
                    edit2.apply();
                    settingsActivity.updateRobotNickname();
                    message = settingsActivity.getString(R.string.msg_nickname_save_success);
                }
                Toast.makeText(settingsActivity, message, 0).show();
                return;
            default:
                int i4 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String trim3 = editText.getText().toString().trim();
                String message2;
                if (trim3.isEmpty()) {
                    message2 = settingsActivity.getString(R.string.error_nickname_empty);
                } else {
                    SharedPreferences.Editor edit3 = sharedPreferences.edit();
                    edit3.putString("user_nickname_mode", "custom");
                    edit3.putString("user_nickname", trim3);
                    edit3.apply();
                    settingsActivity.updateUserNickname();
                    message2 = settingsActivity.getString(R.string.msg_nickname_save_success);
                }
                Toast.makeText(settingsActivity, message2, 0).show();
                return;
        }
    }
}
