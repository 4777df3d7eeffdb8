/*
 * Handles the two-item nickname menu built by SettingsMenuRunnable cases 8 and 9. Type 0 is for
 * the user nickname and any other type for the robot nickname. Item 0 switches the nickname to
 * follow the role and saves at once. The other item opens a text-input dialog prefilled with the
 * current nickname, and NicknameInputListener handles its save button. The preferences passed in
 * are the "user_info" store, and the same object is handed on to the input listener.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

public final class NicknameDialogListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final SharedPreferences preferences;

    public NicknameDialogListener(SettingsActivity activity, SharedPreferences preferences, int type) {
        this.type = type;
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = this.activity;
        SharedPreferences sharedPreferences = this.preferences;
        switch (this.type) {
            case 0:
                // which is 0 only for the first menu item, the follow-role label. Any other index,
                // here the custom label, takes the else branch.
                if (which == 0) {
                    // Only the mode changes. The saved custom nickname is kept, so choosing custom
                    // later prefills it again.
                    sharedPreferences.edit().putString("user_nickname_mode", "follow_role").apply();
                    settingsActivity.updateUserNickname();
                    // The value 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(settingsActivity, settingsActivity.getString(R.string.msg_nickname_save_success), 0).show();
                    return;
                } else {
                    String userNickname = sharedPreferences.getString("user_nickname", "");
                    // A blank user_nickname such as "   " falls back to the value under
                    // "nickname". The robot branch has no such fallback.
                    if (userNickname == null || userNickname.trim().isEmpty()) {
                        userNickname = sharedPreferences.getString("nickname", "");
                    }
                    if (userNickname == null) {
                        userNickname = "";
                    }
                    EditText editText = new EditText(settingsActivity);
                    editText.setSingleLine(true);
                    editText.setText(userNickname);
                    // Places the cursor at the end of the prefilled text.
                    editText.setSelection(userNickname.length());
                    editText.setHint(settingsActivity.getString(R.string.hint_nickname_input));
                    // Type 2 selects NicknameInputListener's user-nickname branch. The cancel
                    // button has no listener and only closes the dialog.
                    new AlertDialog.Builder(settingsActivity).setTitle(R.string.dialog_title_nickname_input).setView(editText).setPositiveButton(R.string.action_save, new NicknameInputListener(settingsActivity, editText, sharedPreferences, 2)).setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                    return;
                }
            default:
                if (which == 0) {
                    sharedPreferences.edit().putString("robot_nickname_mode", "follow_role").apply();
                    settingsActivity.updateRobotNickname();
                    Toast.makeText(settingsActivity, settingsActivity.getString(R.string.msg_nickname_save_success), 0).show();
                    return;
                } else {
                    String robotNickname = sharedPreferences.getString("robot_nickname", "");
                    if (robotNickname == null) {
                        robotNickname = "";
                    }
                    EditText robotEditText = new EditText(settingsActivity);
                    robotEditText.setSingleLine(true);
                    robotEditText.setText(robotNickname);
                    robotEditText.setSelection(robotNickname.length());
                    robotEditText.setHint(settingsActivity.getString(R.string.hint_robot_nickname_input));
                    // Type 1 selects NicknameInputListener's robot-nickname branch, so that class
                    // numbers its types differently from this one.
                    new AlertDialog.Builder(settingsActivity).setTitle(R.string.dialog_title_robot_nickname_input).setView(robotEditText).setPositiveButton(R.string.action_save, new NicknameInputListener(settingsActivity, robotEditText, sharedPreferences, 1)).setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                    return;
                }
        }
    }
}
