/*
 * Holds one MediaPlayer shared process-wide through a static field.
 */
package app.chatrobot.ui;

import android.media.MediaPlayer;

public abstract class SoundPlayer {

	public final static MediaPlayer player = new MediaPlayer();

}
