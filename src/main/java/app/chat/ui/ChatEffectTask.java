/*
 * Finds the newest message row in the chat RecyclerView and locates a view inside it: the record
 * card in mode 0, the emoji root in any other mode. It then triggers a fireworks explosion at that
 * view's centre, in the coordinates of the activity's fireworks overlay. Nothing happens when the
 * message list is empty, when the last row has no bound view holder, or when the row lacks the
 * target view.
 */
package app.chat.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.TextChatActivity;

/**
 * Plays a fireworks burst in the given colours over a view of the newest
 * chat message.
 */
public final class ChatEffectTask implements Runnable {

    /**
     * Picks the target view inside the newest row: 0 selects R.id.recordCard, and any other value
     * selects R.id.emojiRoot.
     */
    public final int mode;

    public final TextChatActivity activity;
    public final int[] colors;

    public ChatEffectTask(TextChatActivity activity, int[] colors, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.colors = colors;
    }
    
    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                TextChatActivity activity = this.activity;
                // An empty message list gives -1 here, so the effect is skipped.
                int lastPosition = activity.messages.size() - 1;
                if (lastPosition >= 0) {
                    // findViewHolderForAdapterPosition returns null when that row is not currently
                    // laid out, for example when it is scrolled off screen, and then no burst
                    // plays.
                    RecyclerView.ViewHolder vh = activity.recyclerView.findViewHolderForAdapterPosition(lastPosition);
                    if (vh != null) {
                        View bubble = vh.itemView.findViewById(R.id.recordCard);
                        if (bubble != null) {
                            int[] bubbleLocation = new int[2];
                            bubble.getLocationOnScreen(bubbleLocation);
                            int[] overlayLocation = new int[2];
                            activity.fireworksView.getLocationOnScreen(overlayLocation);
                            // The bubble's screen position minus the overlay's gives its position
                            // inside the overlay, and half its size is added to reach the centre.
                            // Example: bubble at screen (100, 900), overlay at (0, 200), bubble
                            // 400 by 120 gives cx 300 and cy 760.
                            float cx = bubbleLocation[0] - overlayLocation[0] + (bubble.getWidth() / 2f);
                            float cy = bubbleLocation[1] - overlayLocation[1] + (bubble.getHeight() / 2f);
                            // Colours are set before explode so that the burst uses this task's
                            // palette.
                            activity.fireworksView.setColors(this.colors);
                            activity.fireworksView.explode(cx, cy);
                        }
                    }
                }
            } break;
            default: {
                TextChatActivity activity = this.activity;
                int lastPosition = activity.messages.size() - 1;
                if (lastPosition >= 0) {
                    RecyclerView.ViewHolder vh = activity.recyclerView.findViewHolderForAdapterPosition(lastPosition);
                    if (vh != null) {
                        // Same centring as mode 0, but aimed at the row's emoji container.
                        View bubble = vh.itemView.findViewById(R.id.emojiRoot);
                        if (bubble != null) {
                            int[] bubbleLocation = new int[2];
                            bubble.getLocationOnScreen(bubbleLocation);
                            int[] overlayLocation = new int[2];
                            activity.fireworksView.getLocationOnScreen(overlayLocation);
                            float cx = bubbleLocation[0] - overlayLocation[0] + (bubble.getWidth() / 2f);
                            float cy = bubbleLocation[1] - overlayLocation[1] + (bubble.getHeight() / 2f);
                            activity.fireworksView.setColors(this.colors);
                            activity.fireworksView.explode(cx, cy);
                        }
                    }
                }
            } break;
        }
    }
}
