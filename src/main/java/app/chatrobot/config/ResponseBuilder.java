/*
 * Holds a threshold and a mode; load leaves both fields unchanged and ignores its arguments.
 */
package app.chatrobot.config;

import android.content.Context;

import app.chat.ui.AppPreferences;

/** Loaded by ConfigLoadThread. */
public final class ResponseBuilder {
    public float threshold;
    public int mode;

    public void load(Context context, String text, AppPreferences settings) {
    }
}
