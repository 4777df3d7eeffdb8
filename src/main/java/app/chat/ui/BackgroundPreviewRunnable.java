/*
 * Shows or hides the custom-background preview in the background dialog to match one radio button,
 * and fills it from the stored image. SettingsMenuRunnable runs it once when the dialog opens and
 * then hands it to RadioCheckListener. Each run reads the radio state afresh, so the same instance
 * serves every call.
 */
package app.chat.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixralix.chatrobot.activity.SettingsActivity;

import app.chatrobot.ui.ImageStorageHelper;

public final class BackgroundPreviewRunnable implements Runnable {
    public final SettingsActivity activity;
    public final RadioButton radioButton;
    public final View container;
    public final ImageView imageView;
    public final TextView placeholder;

    public BackgroundPreviewRunnable(SettingsActivity activity, RadioButton radioButton, View container,
                                     ImageView imageView, TextView placeholder) {
        this.activity = activity;
        this.radioButton = radioButton;
        this.container = container;
        this.imageView = imageView;
        this.placeholder = placeholder;
    }

    @Override
    public final void run() {
        boolean checked = this.radioButton.isChecked();
        // When unchecked, only the container is hidden. The image and placeholder keep the
        // visibility the last checked run gave them, which has no effect while their parent is
        // gone.
        container.setVisibility(checked ? View.VISIBLE : View.GONE);
        if (checked) {
            // The bitmap is read again on every run, on the calling thread. A null result shows
            // the placeholder instead of an empty image view.
            Bitmap bitmap = ImageStorageHelper.loadBitmap(activity, "chat_background.jpg");
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.GONE);
                placeholder.setVisibility(View.VISIBLE);
            }
        }
    }
}
