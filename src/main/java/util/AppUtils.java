/*
 * Two helpers that give the user quick feedback: a short toast built from a string resource, and a
 * sound resource played once through a MediaPlayer that releases itself.
 */
package util;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

public class AppUtils {
    /**
     * Shows the string resource as a short toast.
     */
    public static void showText(Context context, int resId) {
        Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Plays the raw sound once; the player is released when it completes.
     */
    public static void playSoundOnce(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        // The player is released only after playback ends, so the caller can drop its reference
        // straight after start without leaking the player.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
