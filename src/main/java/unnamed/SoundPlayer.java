/*
 * Plays one raw sound resource at a time. play releases any current player, creates a new one and
 * starts it, and the completion listener releases that player when playback ends.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import timber.log.Timber;

public class SoundPlayer {

    private MediaPlayer player;
    private Context context;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    private void onPlaybackComplete(MediaPlayer mp) {
        stop();
    }

    public void stop() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception ex) {
            Timber.e(ex, null);
        }
    }

    public void play(int resourceId) {
        stop();
        try {
            // MediaPlayer.create returns null when the resource cannot be played; the exception
            // that follows is only logged.
            player = MediaPlayer.create(context, resourceId);
            player.setOnCompletionListener(this::onPlaybackComplete);
            player.start();
        } catch (Exception ex) {
            Timber.e(ex, null);
        }
    }
}
