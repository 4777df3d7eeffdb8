/*
 * Handles dialog button presses by kind code: 0 just dismisses, 1 records the don't-show-again
 * flag for the rate prompt, and any other kind hides the prompt for the current run only.
 */
package app.achievement;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixralix.chatrobot.activity.RatePrompt;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            case 1: {
                SharedPreferences.Editor editor = RatePrompt.editor;
                if (editor != null) {
                    // commit writes synchronously; when no shared editor has been set up, nothing
                    // is stored.
                    editor.putBoolean("dontshowagain", true);
                    RatePrompt.editor.commit();
                }
                return;
            }
            default:
                RatePrompt.showThisRun = false;
        }
    }
}
