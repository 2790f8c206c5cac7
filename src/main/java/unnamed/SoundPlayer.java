package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Reproductor de los sonidos del juego.
 */
public final class SoundPlayer {

    /**
     * Reproductor del sonido que suena, o null.
     */
    public Player player;

    /**
     * Detiene y cierra el sonido que suena, si lo hay.
     */
    public final void stop() {
        if (player == null) {
            return;
        }

        try {
            player.stop();
        } catch (MediaException ignored) {
            // Se cierra igualmente.
        }
        player.close();
        player = null;
    }
}
