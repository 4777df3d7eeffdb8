package listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.transition.D_2;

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
        if (D_2.c_2 != null) {
            D_2.c_2.putBoolean("dontshowagain", true);
            D_2.c_2.commit();
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
