/*
 * Closes the background dialog and opens the system gallery picker for a new chat background
 * image. Before the picker starts, it records on the activity which image the pick is for.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.ixralix.chatrobot.activity.SettingsActivity;

public final class ChangeBackgroundClickListener implements View.OnClickListener {

    public final SettingsActivity activity;
    public final AlertDialog dialog;

    public ChangeBackgroundClickListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        AlertDialog alertDialog = this.dialog;
        // The dialog may be null, and the check skips dismissing one that is missing or already
        // closed.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        // This is set before the picker starts. Request code 1000 is also used by
        // SettingsMenuRunnable case 4, which leaves this field unchanged.
        settingsActivity.pendingImageTarget = "chat_background";
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        settingsActivity.startActivityForResult(intent, 1000);
    }
}
