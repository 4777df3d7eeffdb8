/*
 * Colour picker with three 0 to 255 SeekBars for red, green and blue. The constructor splits the
 * initial colour across the bars, and each bar change recomputes getColor and repaints the
 * preview. show places the preview and the bars in an AlertDialog whose OK button reports getColor
 * to the listener; Cancel reports nothing.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixralix.chatrobot.R;

/**
 * 颜色选择对话框：红、绿、蓝三个滑块，预览显示 #RRGGBB；确定后回调不透明的 ARGB 颜色
 */
public final class NumberPickerDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    public final Context context;
    public final NumberPickerListener listener;
    public final SeekBar[] bars = new SeekBar[3];
    public final TextView preview;

    public NumberPickerDialog(Context context, int initial, NumberPickerListener listener) {
        this.context = context;
        this.listener = listener;
        preview = new TextView(context);
        preview.setHeight(120);
        preview.setGravity(android.view.Gravity.CENTER);
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // i = 0 red (bits 16-23), 1 green, 2 blue
            bars[i].setProgress((initial >> (16 - 8 * i)) & 0xFF);
            // The listener is attached after setProgress, so no callback runs while the later bars
            // are still null; the preview is drawn once below instead.
            bars[i].setOnSeekBarChangeListener(this);
        }
        updatePreview();
    }

    public final int getColor() {
        // Alpha is forced to 0xFF, so the result is opaque whatever alpha the initial colour had.
        return 0xFF000000 | (bars[0].getProgress() << 16) | (bars[1].getProgress() << 8) | bars[2].getProgress();
    }

    public final void updatePreview() {
        int color = getColor();
        preview.setBackgroundColor(color);
        // Masking drops the alpha so the text always has six hex digits, for example #336699.
        preview.setText(String.format("#%06X", color & 0xFFFFFF));
    }

    public final void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);
        layout.addView(preview);
        for (SeekBar bar : bars) {
            layout.addView(bar);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.color_picker_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onNumberSelected(getColor());
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updatePreview();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
