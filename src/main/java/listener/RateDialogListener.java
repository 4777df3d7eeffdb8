package listener;

import android.app.Activity;
import android.content.DialogInterface;

/** The rate prompt's "rate now" button (kind 0). */
public final class RateDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public RateDialogListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
