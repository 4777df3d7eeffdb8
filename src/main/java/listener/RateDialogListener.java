/*
 * Handles a rate-prompt button by saving the never-ask flag through RatePrompt's shared editor,
 * then launching a market URI built from the package name.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixralix.chatrobot.activity.RatePrompt;

/** The rate prompt's "rate now" button (kind 0): opens the store page and stops asking. */
public final class RateDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public RateDialogListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skipped when no editor is set; commit writes synchronously, so the flag is stored before
        // the store opens.
        if (RatePrompt.editor != null) {
            RatePrompt.editor.putBoolean("dontshowagain", true);
            RatePrompt.editor.commit();
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
