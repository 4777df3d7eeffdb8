/*
 * Holds what DialogBuilder.create copies into a new AppDialog: title, message, custom view and up
 * to three labelled buttons with listeners. A null title, message, view or label leaves that part
 * out.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** What DialogBuilder puts into the dialog it creates. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
