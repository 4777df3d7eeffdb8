/*
 * Handles a dialog button press for one of four screens, chosen by type. Type 0 deletes all chat
 * history from ProfileActivity. Types 1 and 2 open SubscriptionActivity from SettingsActivity or
 * SkinSelectActivity. Any other value asks TextChatActivity's ad helper to show a "voice" ad. The
 * activity passed in must be the subclass that matches the type, or the cast throws
 * ClassCastException. The index of the pressed button is ignored.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.BaseActivity;
import com.ixralix.chatrobot.activity.ProfileActivity;
import com.ixralix.chatrobot.activity.SettingsActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.SubscriptionActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dao.ChatHistoryDao;

public final class ChatDialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final BaseActivity activity;

    public ChatDialogClickListener(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                ProfileActivity profileActivity = (ProfileActivity) this.activity;
                ChatHistoryDao chatHistoryDao = AppDatabase.getInstance(profileActivity).chatHistoryDao();
                RoomDatabase databaseSession = (RoomDatabase) chatHistoryDao.databaseOrUserId;
                // Room's assertNotMainThread throws IllegalStateException on the main thread
                // unless the database was built to allow main-thread queries. Dialog click
                // callbacks are delivered on the main thread.
                databaseSession.assertNotMainThread();
                SharedSQLiteStatement deleteStatement = (SharedSQLiteStatement) chatHistoryDao.deleteAllOrAdHolder;
                // The statement is acquired before the transaction and released in finally, so it
                // goes back to the shared statement even when the delete throws.
                SupportSQLiteStatement statement = deleteStatement.acquire();
                databaseSession.beginTransaction();
                int deleteResult;
                try {
                    deleteResult = statement.executeUpdateDelete();
                    databaseSession.setTransactionSuccessful();
                } finally {
                    databaseSession.endTransaction();
                    deleteStatement.release(statement);
                }
                // deleteResult is the number of rows removed, for example 0 when the history was
                // already empty.
                Log.d("chatrobot", "deleteResult: " + deleteResult);
                // The value 1 is Toast.LENGTH_LONG.
                Toast.makeText(profileActivity, profileActivity.getText(R.string.msg_delete_success), 1).show();
                return;
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                settingsActivity.startActivity(new Intent(settingsActivity, SubscriptionActivity.class));
                return;
            case 2:
                SkinSelectActivity skinSelectActivity = (SkinSelectActivity) this.activity;
                skinSelectActivity.startActivity(new Intent(skinSelectActivity, SubscriptionActivity.class));
                return;
            default:
                TextChatActivity textChatActivity = (TextChatActivity) this.activity;
                textChatActivity.adHelper.showAd(textChatActivity, "voice", new callbacks.ScreenTask(textChatActivity, 6));
                return;
        }
    }
}
