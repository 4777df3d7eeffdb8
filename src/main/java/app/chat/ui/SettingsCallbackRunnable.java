package app.chat.ui;

import com.ixralix.chatrobot.activity.SettingsActivity;

public final class SettingsCallbackRunnable implements Runnable {

    public final int type;
    public final SettingsActivity activity;
    public final String feature;
    public final Runnable callback;

    public SettingsCallbackRunnable(SettingsActivity settingsActivity, String str, Runnable runnable, int i) {
        this.type = i;
        this.activity = settingsActivity;
        this.feature = str;
        this.callback = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both types make the same call; type only affects which branch runs.
        SettingsActivity settingsActivity = this.activity;
        String str = this.feature;
        Runnable runnable = this.callback;
        switch (this.type) {
            case 0:
                int i = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.checkFeatureAccess(str, runnable);
                return;
            default:
                int i2 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.checkFeatureAccess(str, runnable);
                return;
        }
    }
}
