/*
 * Single-method callback that passes a MediaPlayer to its listener.
 */
package harry.bmd.equalizerfxbassbooster.InterfaceFol;

import android.media.MediaPlayer;

public interface HARRY_OnMediaListener {

    void onCurrentDuration(MediaPlayer mediaPlayer);

}
