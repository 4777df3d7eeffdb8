/*
 * Defers a feature-access check: run passes the stored feature name and callback to
 * SettingsActivity.checkFeatureAccess. Both type values lead to the same call, so type does not
 * change the result.
 */
package app.chat.ui;

import com.ixralix.chatrobot.activity.SettingsActivity;

public final class SettingsCallbackRunnable implements Runnable {

    public final int type;
    public final SettingsActivity activity;
    public final String feature;
    public final Runnable callback;

    /**
     * The feature name and callback are kept until run, so the check uses the values given at
     * construction.
     */
    public SettingsCallbackRunnable(SettingsActivity activity, String feature, Runnable callback, int type) {
        this.type = type;
        this.activity = activity;
        this.feature = feature;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        String feature = this.feature;
        Runnable callback = this.callback;
        switch (this.type) {
            case 0:
                settingsActivity.checkFeatureAccess(feature, callback);
                return;
            default:
                settingsActivity.checkFeatureAccess(feature, callback);
                return;
        }
    }
}
