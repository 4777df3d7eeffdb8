package com.ixralix.chatrobot.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.chat.ui.AppPreferences;

import com.ixralix.chatrobot.database.AppDatabase;

/** Base of every screen: shared preferences, database, window and toolbar setup. */
public class BaseActivity extends AppCompatActivity {
    public AppPreferences appPreferences;
    public String sessionKey;
    public AppDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the subclass's onCreate body reads them.
        appPreferences = AppPreferences.getInstance(this);
        database = AppDatabase.getInstance(this);
        sessionKey = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Lets the window draw the status bar background; called before setContentView. */
    public void initWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Content is laid out under a transparent status bar. */
    public void initImmersiveStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0 is fully transparent, so the content under the bar shows through.
        window.setStatusBarColor(0);
        // The content starts at the top of the screen, behind the status bar, so headers need
        // applyStatusBarPadding. LAYOUT_STABLE keeps the insets fixed as the bars show and hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system resource is missing, so the padding then adds nothing.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Keeps the view's content below the status bar of an immersive screen. */
    public void applyStatusBarPadding(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            // Adds to the current top padding, so calling it twice on one view adds the height
            // twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public void setupToolbar(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        // A layout without that toolbar id is skipped and no support action bar is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
