package app.achievement;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.transition.D_2;

/**
 * Dialog button handler: kind 0 dismisses, kind 1 sets the do-not-show-again preference, others
 * clear a flag.
 */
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
                SharedPreferences.Editor editor = D_2.c_2;
                // With no editor the preference is not stored and the prompt may appear again.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    // commit writes synchronously on the calling thread.
                    D_2.c_2.commit();
                }
                return;
            }
            default:
                D_2.l = false;
        }
    }
}
