package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's alert dialog; DialogBuilder creates it. */
public class AppDialog extends AlertDialog {
    /**
     * No theme id is passed, so AlertDialog picks its theme from the context.
     */
    public AppDialog(Context context) {
        super(context);
    }
}
