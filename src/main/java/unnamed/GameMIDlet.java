/*
 * Starts the game. The first start builds the shared Stage, and every start shows it. One update
 * thread calls ActionTicker.getInstance().tick() about every 40 ms until destroyApp clears
 * running. A Stage that cannot load its resources becomes a MIDletStateChangeException, so the
 * start fails.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Arranque del juego: muestra la pantalla y la actualiza cada 40 ms.
 */
public final class GameMIDlet extends MIDlet implements Runnable {

    /**
     * Hilo de actualización, o null si no se ha arrancado.
     */
    private Thread thread;

    /**
     * Written by destroyApp and read by the update thread; volatile makes the stop visible to the
     * loop.
     */
    private volatile boolean running;

    protected final void startApp() throws MIDletStateChangeException {
        if (GameContext.currentStage == null) {
            try {
                GameContext.currentStage = new Stage();
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.getMessage());
            }
        }

        Display.getDisplay(this).setCurrent(GameContext.currentStage);

        // A start after a pause reuses the existing thread instead of starting a second one.
        if (thread == null) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        running = false;
    }

    public final void run() {
        try {
            // Any exception from a tick or an interrupted sleep ends the loop and the thread, and
            // thread stays non-null, so startApp starts no other.
            while (running) {
                ActionTicker.getInstance().tick();
                Thread.sleep(40L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
