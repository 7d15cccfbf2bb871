package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import main.AppInfo;

/**
 * Plays the sounds the server sends at the volume chosen in the settings (0 to 10, 0 silent);
 * counter counts the sounds played until the server's next notice is acknowledged.
 */
public final class SoundPlayer {
    public static SoundPlayer instance = new SoundPlayer();
    /**
     * Starts as the same object as instance.
     */
    public static SoundPlayer current = instance;
    public int counter;
    private int level;

    public final void setLevel(int level) {
        this.level = level;
    }

    /**
     * Type 1 is a WAV sound, any other a MIDI tune.
     */
    public final void onData(byte[] data, byte type) {
        // Returns before any player is made, so silent sounds are not counted.
        if (this.level == 0) {
            return;
        }
        try {
            Player player = Manager.createPlayer(new ByteArrayInputStream(data), type == 1 ? "audio/x-wav" : "audio/midi");
            player.realize();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                // Settings 0 to 10 become the control's 0 to 100: level 7 sets 70.
                volume.setLevel(this.level * 10);
            }
            player.start();
            // Counted only after start returns. A failure is printed and not counted.
            ++this.counter;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onResult(String name, byte isSuccess) {
        // isSuccess is not read; the alert shows the name with ResetCounterAction as its action.
        AppInfo.showAlert(name, new ResetCounterAction(this));
    }
}
