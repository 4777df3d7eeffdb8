/*
 * Collects dialog settings in params, then create() builds an AppDialog from them. Title, message,
 * view and each button are set only when that value or button label is non-null.
 */
package app.support;

import android.content.Context;

import app.dialog.AlertParams;
import app.dialog.AppDialog;

/** Builds an AppDialog from its params. */
public final class DialogBuilder {
    public final AlertParams params;

    public DialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AppDialog create() {
        AlertParams p = params;
        // Each call builds a fresh dialog from the current params, so params can be changed and
        // create called again for another dialog.
        AppDialog dialog = new AppDialog(p.context);
        if (p.title != null) dialog.setTitle(p.title);
        if (p.message != null) dialog.setMessage(p.message);
        if (p.view != null) dialog.setView(p.view);
        // A button with a null listener only closes the dialog.
        if (p.positiveText != null) dialog.setButton(AppDialog.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        if (p.negativeText != null) dialog.setButton(AppDialog.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        if (p.neutralText != null) dialog.setButton(AppDialog.BUTTON_NEUTRAL, p.neutralText, p.neutralListener);
        return dialog;
    }
}
