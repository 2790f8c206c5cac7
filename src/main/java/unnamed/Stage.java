/*
 * Canvas that shows the console room and holds the state the ticker steps. The constructor loads
 * the font, the text table and the room's background and item images, then sets the room's cursor.
 * Because the stage is the room's listener, that call comes back through onCursorChanged. Room
 * callbacks only copy values and set needsRefresh, and update() flushes the repaint and clears the
 * flag. Texts to show are queued as ids, and pendingCommand follows the head of that queue or is
 * -1.
 */
package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pantalla del juego. ActionTicker actualiza sus campos según el tipo.
 */
public final class Stage extends Canvas implements RoomListener {

    /**
     * Imagen de los caracteres de la fuente.
     */
    private static final String FONT_IMAGE = "/fuente.png";

    /**
     * Caracteres de la fuente, en el orden de la imagen.
     */
    private static final String FONT_CHARSET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,!?";

    /**
     * Cell geometry handed to BitmapFont in this order: 6 by 8 pixel glyphs in 16 columns.
     * BitmapFontTest shows a spacing of 1 narrowing a 4-wide advance to 3, so a spacing of 0
     * advances by the full 6.
     */
    private static final short FONT_CHAR_WIDTH = 6;
    private static final short FONT_CHAR_HEIGHT = 8;
    private static final short FONT_SPACING = 0;
    private static final short FONT_COLUMNS = 16;

    /**
     * Tipo de pantalla: 3 es la vista de la estancia.
     */
    public short type;

    /**
     * Estancia que se muestra.
     */
    public Room room;

    /**
     * Copy of the room's cursor, set in onCursorChanged; -1 until the constructor's setCursor call
     * arrives.
     */
    public short cursor;
    public short direction;
    public short width;
    public short viewWidth;
    /**
     * Sum of the background widths, built up from 0 in the constructor.
     */
    public short maxScroll;
    /**
     * Horizontal view offset subtracted from every x in paint.
     */
    public short displayPos;
    public short moveState;
    public short scrollX;
    public short toggleStep;
    public short toggleCount;
    public short stageIndex;
    public short waitCounter;
    public short blinkFrame;
    public short blinkA;
    public short blinkB;
    public short frameIndex;
    public short frameCounter;
    public short introCount;
    public short variant;
    public short slideX;
    public short[] slideLimits;

    /**
     * Primer texto pendiente, o -1.
     */
    public short pendingCommand;
    /**
     * Left shift in pixels of the held text drawn along the bottom edge.
     */
    public short scrollPos;
    public short scrollTarget;

    public long lastBlinkTime;
    public long lastBlinkA;
    public long lastBlinkB;
    public long lastScrollTime;
    public long nextScrollTime;
    public long lastSlideTime;
    public long lastIntroTime;
    public long lastCycleTime;
    public long lastPlayTime;
    public long loopDelay;
    public long pauseStart;
    public long pauseLength;

    /**
     * Set by changeState and by every room callback, cleared by update().
     */
    public boolean needsRefresh;
    public boolean busy;
    public boolean locked;
    public boolean moving;
    public boolean playing;
    public boolean pausing;
    public boolean reversing;
    public boolean holding;
    public boolean scrolling;
    public boolean scrollLocked;
    public boolean scrollUp;
    public boolean slidePending;
    public boolean slideBack;

    /**
     * Mensajes en pantalla: tres huecos, con dos tiempos y cuatro estados cada uno.
     */
    public String[] messages = new String[3];
    /**
     * Per-slot data that dismiss shifts together with messages, so index i of each array refers to
     * the same message.
     */
    public long[][] messageTimes = new long[3][2];
    public short[][] messageStates = new short[3][4];

    public TextTable textTable;
    public SoundPlayer soundPlayer;

    /**
     * Cola de identificadores de textos pendientes.
     */
    private final Vector pending = new Vector();

    private final BitmapFont font;
    private final Painter painter;

    /**
     * Imágenes de fondo, una al lado de otra.
     */
    private final Image[] backgrounds;

    /**
     * Imágenes de los objetos sobre la habitación.
     */
    private final Image[] items;

    /**
     * Crea la pantalla con la estancia de la consola.
     */
    public Stage() throws IOException {
        // The stage opens on type 3, the room view, with no cursor, no pending text and no
        // direction.
        type = 3;
        cursor = -1;
        pendingCommand = -1;
        direction = -1;
        // Canvas width at construction; viewWidth starts equal to it.
        width = (short) getWidth();
        viewWidth = width;
        textTable = new TextTable();
        soundPlayer = new SoundPlayer();
        font = new BitmapFont(Image.createImage(FONT_IMAGE), FONT_CHARSET, FONT_CHAR_WIDTH, FONT_CHAR_HEIGHT, FONT_SPACING,
                FONT_COLUMNS);
        painter = new Painter();

        // The factory gets this stage as its listener, so the setCursor call at the end reaches
        // onCursorChanged.
        room = Room.createConsoleRoom(this);
        backgrounds = new Image[room.imagePaths.length];
        for (int i = 0; i < backgrounds.length; i++) {
            backgrounds[i] = Image.createImage(room.imagePaths[i]);
            // For example, two backgrounds 240 and 160 pixels wide give maxScroll 400.
            maxScroll += backgrounds[i].getWidth();
        }
        items = new Image[room.getItemCount()];
        // One image per item in room order, so items[i] pairs with getItemRect(i) in paint.
        for (short i = 0; i < items.length; i++) {
            items[i] = Image.createImage(room.getItemImage(i));
        }

        // For the console room the first selectable object is 0, so cursor ends at 0 through the
        // callback.
        room.setCursor(room.findFirstSelectable());
    }

    public final void changeState(short state) {
        type = state;
        needsRefresh = true;
    }

    public final void redraw() {
        repaint();
    }

    public final void update() {
        // serviceRepaints blocks until a pending paint has run, so the flag is cleared only after
        // the new state is drawn.
        serviceRepaints();
        needsRefresh = false;
    }

    /**
     * @return cantidad de textos pendientes.
     */
    public final int pendingCount() {
        return pending.size();
    }

    /**
     * Quita el primer texto pendiente.
     */
    public final void endHold() {
        // The queue must not be empty: removeElementAt(0) on an empty Vector throws.
        pending.removeElementAt(0);
        updatePending();
    }

    public final void clearPending() {
        pending.removeAllElements();
        updatePending();
    }

    private void updatePending() {
        // Each change to the queue ends here, which keeps pendingCommand in step with its head.
        pendingCommand = pending.isEmpty() ? (short) -1 : ((Short) pending.firstElement()).shortValue();
    }

    /**
     * La vista se ha detenido en el objeto del cursor: se pone en cola su texto.
     */
    public final void onIdle() {
        // Column 3 of the cursor's object row is the queued text id. Locking keeps the same text
        // from being queued again until the cursor moves.
        locked = true;
        pending.addElement(new Short(room.getObject(room.cursor)[3]));
        updatePending();
    }

    public final void onObjectEnabledChanged(short index, boolean enabled) {
        needsRefresh = true;
    }

    public final void onCursorChanged(short oldCursor, short cursor) {
        this.cursor = cursor;
        // Unlocking lets the next settled view queue the new object's text.
        locked = false;
        needsRefresh = true;
    }

    /**
     * Empieza la introducción de la animación seleccionada.
     */
    public final void onSelectionChanged(short selection) {
        // A selection of -1 clears busy. Any selection restarts the intro clock and resets the
        // frame counters to zero.
        busy = selection != -1;
        introCount = 0;
        lastIntroTime = System.currentTimeMillis();
        frameIndex = 0;
        frameCounter = 0;
        playing = false;
        reversing = false;
        pausing = false;
        needsRefresh = true;
    }

    public final void finishIntro() {
        playing = true;
    }

    public final void advance() {
        stageIndex++;
    }

    public final void startSwipe() {
        slidePending = true;
    }

    public final void startRelease() {
        slideBack = true;
    }

    /**
     * Quita el mensaje del hueco 0 y sube los siguientes; el último queda vacío.
     */
    public final void dismiss() {
        int last = messages.length - 1;
        // Slots 1..last move up one; with three slots, 1 and 2 become 0 and 1.
        System.arraycopy(messages, 1, messages, 0, last);
        System.arraycopy(messageTimes, 1, messageTimes, 0, last);
        System.arraycopy(messageStates, 1, messageStates, 0, last);
        messages[last] = null;
        // After the copy, the last slot shares its arrays with the slot above. Fresh arrays keep a
        // later write from changing both slots.
        messageTimes[last] = new long[2];
        messageStates[last] = new short[4];
    }

    protected final void paint(Graphics g) {
        // Backgrounds are laid side by side from -displayPos, each starting where the previous one
        // ends.
        int x = -displayPos;
        for (int i = 0; i < backgrounds.length; i++) {
            g.drawImage(backgrounds[i], x, 0, Graphics.TOP | Graphics.LEFT);
            x += backgrounds[i].getWidth();
        }

        for (short i = 0; i < items.length; i++) {
            short[] rect = room.getItemRect(i);
            // Column 2 of an item rect is the visibility flag; columns 0 and 1 give the item's
            // position in room coordinates.
            if (rect[2] == 1) {
                g.drawImage(items[i], rect[0] - displayPos, rect[1], Graphics.TOP | Graphics.LEFT);
            }
        }

        // The head text shows only while holding; with scrollPos 10 it starts at x -8.
        if (holding && pendingCommand != -1) {
            font.drawText(g, painter, 2 - scrollPos, getHeight() - font.charHeight - 2, textTable.lookup(pendingCommand));
        }
        if (messages[0] != null) {
            font.drawText(g, painter, 2, 2, messages[0]);
        }
    }

    protected final void keyPressed(int keyCode) {
        // Only the LEFT and RIGHT game actions move the cursor; every other key is ignored.
        switch (getGameAction(keyCode)) {
            case LEFT:
                room.moveCursorPrevious();
                break;
            case RIGHT:
                room.moveCursorNext();
                break;
            default:
                break;
        }
    }
}
