/*
 * Serves two roles chosen by kind. As an outline provider it gives every view an oval filling its
 * bounds. As a dialog listener with kind 1 it routes a tapped row of an ImagePickerPreference's
 * dialog. The no-argument and one-argument constructors give kind 0, whose clicks do nothing.
 */
package app.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Outline;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.ixralix.chatrobot.activity.ImagePickerPreference;
import com.ixralix.chatrobot.activity.NsrobotSetting;

/**
 * Clips a view to a circle; kind 1 is also the click listener of ImagePickerPreference's dialog
 * (row 0 picks from the gallery, row 1 restores the default image).
 */
public final class RoundOutlineProvider extends ViewOutlineProvider implements DialogInterface.OnClickListener {
    /**
     * Only kind 1 reads it, as an ImagePickerPreference.
     */
    public final Object target;
    public final int kind;

    public RoundOutlineProvider() {
        this(null, 0);
    }

    public RoundOutlineProvider(Object target) {
        this(target, 0);
    }

    public RoundOutlineProvider(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // An oval in a square view is a circle; a non-square view gets an ellipse.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                ImagePickerPreference preference = (ImagePickerPreference) target;
                // Only row 0 picks an image; every other row index resets.
                if (which == 0) {
                    // The picked image comes back to NsrobotSetting.onActivityResult (request 1000).
                    NsrobotSetting setting = (NsrobotSetting) preference.getContext();
                    // Stored before launching so the result handler knows which preference gets
                    // the picked image.
                    setting.imagePreference = preference;
                    setting.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1000);
                } else {
                    ImagePickerPreference.resetToDefault(preference);
                }
                break;
            default:
                break;
        }
    }
}
