/*
 * Saves the text typed into a single-field input dialog when its save button is pressed. Type 0
 * stores a user memory, type 1 the robot nickname, and any other value the user nickname. Each
 * branch trims the text and writes it to the preferences the caller passed in. It then asks
 * SettingsActivity to refresh the matching label and shows a short toast.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

public final class NicknameInputListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final EditText editText;
    public final SharedPreferences preferences;

    public NicknameInputListener(SettingsActivity activity, EditText editText, SharedPreferences preferences, int type) {
        this.type = type;
        this.activity = activity;
        this.editText = editText;
        this.preferences = preferences;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = this.activity;
        EditText editText = this.editText;
        SharedPreferences sharedPreferences = this.preferences;
        switch (this.type) {
            case 0:
                // The memory is stored even when it is empty after trimming, so saving a blank
                // field clears it. The nickname branches refuse empty text instead.
                String memory = editText.getText().toString().trim();
                SharedPreferences.Editor memoryEditor = sharedPreferences.edit();
                memoryEditor.putString("user_memory", memory);
                memoryEditor.apply();
                settingsActivity.updateUserMemoryText();
                Toast.makeText(settingsActivity, settingsActivity.getString(R.string.msg_memory_save_success), 0).show();
                return;
            case 1:
                String robotNickname = editText.getText().toString().trim();
                String message;
                // Text made only of spaces trims to "" and is rejected like an empty field.
                // Nothing is written, and the mode stays as it was.
                if (robotNickname.isEmpty()) {
                    message = settingsActivity.getString(R.string.error_nickname_empty);
                } else {
                    // Mode and name go into one editor, so a single apply commits them together.
                    SharedPreferences.Editor robotEditor = sharedPreferences.edit();
                    robotEditor.putString("robot_nickname_mode", "custom");
                    robotEditor.putString("robot_nickname", robotNickname);
                    robotEditor.apply();
                    settingsActivity.updateRobotNickname();
                    message = settingsActivity.getString(R.string.msg_nickname_save_success);
                }
                Toast.makeText(settingsActivity, message, 0).show();
                return;
            default:
                String userNickname = editText.getText().toString().trim();
                String userMessage;
                if (userNickname.isEmpty()) {
                    userMessage = settingsActivity.getString(R.string.error_nickname_empty);
                } else {
                    // Same sequence as the robot branch, using the user_nickname keys and
                    // updateUserNickname.
                    SharedPreferences.Editor userEditor = sharedPreferences.edit();
                    userEditor.putString("user_nickname_mode", "custom");
                    userEditor.putString("user_nickname", userNickname);
                    userEditor.apply();
                    settingsActivity.updateUserNickname();
                    userMessage = settingsActivity.getString(R.string.msg_nickname_save_success);
                }
                Toast.makeText(settingsActivity, userMessage, 0).show();
                return;
        }
    }
}
