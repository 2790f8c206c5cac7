package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Estancia del juego.
 */
public final class Room {

    /**
     * Índice del objeto seleccionado.
     */
    public short selection;

    /**
     * Índice del cursor actual.
     */
    public short cursor;

    /**
     * Rutas de las imágenes de fondo.
     */
    public String[] imagePaths;

    /**
     * Identificador interno de la estancia.
     */
    public short roomId;

    /**
     * Definición de los objetos de la estancia.
     *
     * Cada objeto contiene:
     * <ul>
     * <li>identificador interno</li>
     * <li>x</li>
     * <li>y</li>
     * <li>índice del texto</li>
     * <li>tipo</li>
     * <li>si es seleccionable</li>
     * <li>dirección del chico</li>
     * <li>dirección de la chica</li>
     * <li>situación</li>
     * <li>pago</li>
     * </ul>
     */
    private short[][] objects;

    /**
     * Definición de los frames de animación de la estancia.
     *
     * Cada frame contiene:
     * <ul>
     * <li>x</li>
     * <li>y</li>
     * <li>ancho del frame</li>
     * <li>alto del frame</li>
     * <li>cantidad de frames</li>
     * <li>x inicial de la imagen</li>
     * <li>y inicial de la imagen</li>
     * <li>delay de la animación</li>
     * <li>x inicial de la animación</li>
     * <li>y inicial de la animación</li>
     * <li>si es visible</li>
     * <li>flag</li>
     * <li>si es seleccionable</li>
     * <li>máscara de situación</li>
     * <li>si está habilitado</li>
     * </ul>
     */
    private short[][] frames;

    /**
     * Imágenes de los frames de animación.
     */
    private String[] frameImages;

    /**
     * Desplazamiento en x.
     */
    public short offsetX;

    /**
     * Desplazamiento en y.
     */
    public short offsetY;

    /**
     * Ancho del mapa.
     */
    public short mapWidth;

    /**
     * Alto del mapa.
     */
    public short mapHeight;

    /**
     * Ancho del tile.
     */
    public short tileWidth;

    /**
     * Alto del tile.
     */
    public short tileHeight;

    /**
     * Definición de los objetos sobre la imagen.
     *
     * Cada uno de los elementos contiene:
     * <ul>
     * <li>x</li>
     * <li>y</li>
     * <li>flag</li>
     * <li>si está habilitado</li>
     * </ul>
     */
    private short[][] itemRects;

    /**
     * Imágenes de los objetos sobre la habitación.
     */
    private String[] itemImages;

    /**
     * Listeners de la estancia.
     */
    private Vector listeners;
    /**
     * Most factories pass -1 here. Some pass the same random value for both coordinates, and
     * createCorridor passes two different constants.
     */
    public short startX;
    public short startY;

    /**
     * The single path is wrapped in a one-element array, so both constructors share initialize.
     */
    private Room(
            short roomId,
            int objectsCount,
            int itemsCount,
            int framesCount,
            short startX,
            short startY,
            short offsetX,
            short offsetY,
            short mapWidth,
            short mapHeight,
            short tileWidth,
            short tileHeight,
            final String imagePath) {
        this.initialize(
                roomId,
                objectsCount,
                itemsCount,
                framesCount,
                startX,
                startY,
                offsetX,
                offsetY,
                mapWidth,
                mapHeight,
                tileWidth,
                tileHeight,
                new String[]{imagePath});
    }

    /**
     * Inicializa los datos de la estancia de acuerdo al tamaño de cada
     * elemento.
     */
    private void initialize(
            short roomId,
            int objectsCount,
            int itemsCount,
            int framesCount,
            short startX,
            short startY,
            short offsetX,
            short offsetY,
            short mapWidth,
            short mapHeight,
            short tileWidth,
            short tileHeight,
            final String[] imagePaths) {
        // Row widths 10, 4 and 15 must match the column indexes used by the setters and getters. A
        // count of 0 gives an empty array, not null, so the loops over it run zero times. Cursor
        // and selection start at -1.
        this.roomId = roomId;
        this.imagePaths = imagePaths;
        objects = new short[objectsCount][10];
        itemImages = new String[itemsCount];
        itemRects = new short[itemsCount][4];
        frames = new short[framesCount][15];
        frameImages = new String[framesCount];
        cursor = -1;
        selection = -1;
        listeners = new Vector();
        this.startX = startX;
        this.startY = startY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /**
     * The array is stored by reference, not copied, so later changes to it show through
     * imagePaths.
     */
    private Room(
            short roomId,
            int objectsCount,
            int itemsCount,
            int framesCount,
            short startX,
            short startY,
            short offsetX,
            short offsetY,
            short mapWidth,
            short mapHeight,
            short tileWidth,
            short tileHeight,
            final String[] imagePaths) {
        this.initialize(
                roomId,
                objectsCount,
                itemsCount,
                framesCount,
                startX,
                startY,
                offsetX,
                offsetY,
                mapWidth,
                mapHeight,
                tileWidth,
                tileHeight,
                imagePaths);
    }

    /**
     * After release, every getter, setter and addListener meets a null array or vector and throws
     * NullPointerException. The null checks make a second call harmless.
     */
    public final void release() {
        if (itemRects != null) {
            itemRects = null;
        }
        if (itemImages != null) {
            itemImages = null;
        }
        if (objects != null) {
            objects = null;
        }
        if (frames != null) {
            frames = null;
        }
        if (frameImages != null) {
            frameImages = null;
        }
        if (imagePaths != null) {
            imagePaths = null;
        }
        if (listeners != null) {
            listeners.removeAllElements();
            listeners = null;
        }
    }

    /**
     * Establece los datos del objeto.
     *
     * @param index indice del objeto.
     * @param objectId identificador interno del objeto.
     * @param x x del objeto.
     * @param y y del objeto.
     * @param textIndex indice del texto.
     * @param type tipo del objeto.
     * @param enabled si es seleccionable.
     * @param chicoDirection dirección del chico.
     * @param chicaDirection dirección de la chica.
     * @param situation situación.
     * @param pay pago.
     */
    private void setObjectData(
            short index,
            short objectId,
            short x,
            short y,
            short textIndex,
            short type,
            boolean enabled,
            short chicoDirection,
            short chicaDirection,
            short situation,
            short pay) {

        // An index outside 0..objects.length-1 is dropped silently. setItemImage and setFrame have
        // no such guard and throw instead.
        if ((index < 0) || (index > objects.length - 1)) {
            return;
        }

        objects[index][0] = objectId;
        objects[index][1] = x;
        objects[index][2] = y;
        objects[index][3] = textIndex;
        objects[index][4] = type;
        // Booleans become 1 or 0 because rows are short arrays. The selectability tests compare
        // column 5 with exactly 1.
        objects[index][5] = (short) (enabled ? 1 : 0);
        objects[index][6] = chicoDirection;
        objects[index][7] = chicaDirection;
        objects[index][8] = situation;
        objects[index][9] = pay;
    }

    /**
     * Establece los datos del objeto.
     *
     * @param index indice del objeto.
     * @param objectId identificador interno del objeto.
     * @param x x del objeto.
     * @param y y del objeto.
     * @param textIndex indice del texto.
     * @param type tipo del objeto.
     * @param enabled si es seleccionable.
     */
    private void setObject(
            short index,
            short objectId,
            short x,
            short y,
            short textIndex,
            short type,
            boolean enabled) {
        // Columns 6 to 9 are written as 0. This matches a fresh row, but it overwrites values an
        // earlier setObjectData call put in the same row.
        this.setObjectData(
                index,
                objectId,
                x,
                y,
                textIndex,
                type,
                enabled,
                (short) 0,
                (short) 0,
                (short) 0,
                (short) 0);
    }

    /**
     * Define una imagen sobre la habitación.
     *
     * @param index indice de la imagen sobre la habitación.
     * @param x x de la imagen.
     * @param y y de la imagen.
     * @param enabled si está habilitada.
     * @param flag flag de la imagen.
     * @param imagePath ruta de la imagen.
     */
    private void setItemImage(
            short index,
            short x,
            short y,
            boolean enabled,
            boolean flag,
            final String imagePath) {
        // There is no bounds check. Column 2 takes flag and column 3 takes enabled, the reverse of
        // the parameter order, matching the x, y, flag, enabled layout.
        itemImages[index] = imagePath;
        itemRects[index][0] = x;
        itemRects[index][1] = y;
        itemRects[index][3] = (short) (enabled ? 1 : 0);
        itemRects[index][2] = (short) (flag ? 1 : 0);
    }

    /**
     * Define una imagen sobre la habitación con el flag activado.
     *
     * @param index indice de la imagen sobre la habitación.
     * @param x x de la imagen.
     * @param y y de la imagen.
     * @param enabled si está habilitada.
     * @param imagePath ruta de la imagen.
     */
    private void setItemImageSimple(
            short index,
            short x,
            short y,
            boolean enabled,
            final String imagePath) {
        setItemImage(index, x, y, enabled, true, imagePath);
    }

    /**
     * Obtiene la ruta de la imagen del objeto indicado.
     *
     * @param index indice del objeto.
     * @return ruta de la imagen.
     */
    public final String getItemImage(short index) {
        return itemImages[index];
    }

    /**
     * Obtiene los datos de la imagen de un objeto.
     *
     * <ul>
     * <li>x</li>
     * <li>y</li>
     * <li>flag</li>
     * <li>si está habilitado</li>
     * </ul>
     *
     * @param index indice de la imagen.
     */
    public final short[] getItemRect(short index) {
        // Returns the live row, so writes by the caller change the room's state directly.
        return itemRects[index];
    }

    public final short getItemCount() {
        return (short) itemRects.length;
    }

    /**
     * Define los datos de una animación.
     *
     * @param frameIndex indice de la animación.
     * @param x x del elemento.
     * @param y y del elemento.
     * @param frameWidth ancho del frame.
     * @param frameHeight alto del frame.
     * @param frameCount cantidad de frames.
     * @param srcX x inicial de la imagen.
     * @param srcY y inicial de la imagen.
     * @param frameDelay delay de la animación.
     * @param dstX x inicial de la animación.
     * @param dstY y inicial de la animación.
     * @param visible si es visible.
     * @param flag flag del frame.
     * @param enabled si es seleccionable.
     * @param situationMask máscara de situación.
     * @param imagePath textura utilizada.
     */
    private void setFrame(
            short frameIndex,
            short x,
            short y,
            short frameWidth,
            short frameHeight,
            short frameCount,
            short srcX,
            short srcY,
            short frameDelay,
            short dstX,
            short dstY,
            short visible,
            short flag,
            short enabled,
            short situationMask,
            final String imagePath) {

        // There is no bounds check, so a bad frameIndex throws ArrayIndexOutOfBoundsException. The
        // enabled argument goes to column 12. Column 14 is the one that setFrameEnabled and
        // setSelection change, and here it always starts at 1 whatever enabled is.
        frameImages[frameIndex] = imagePath;

        frames[frameIndex][0] = x;
        frames[frameIndex][1] = y;
        frames[frameIndex][2] = frameWidth;
        frames[frameIndex][3] = frameHeight;

        frames[frameIndex][4] = frameCount;
        frames[frameIndex][5] = srcX;
        frames[frameIndex][6] = srcY;
        frames[frameIndex][7] = frameDelay;
        frames[frameIndex][8] = dstX;
        frames[frameIndex][9] = dstY;
        frames[frameIndex][10] = visible;
        frames[frameIndex][11] = flag;
        frames[frameIndex][12] = enabled;
        frames[frameIndex][13] = situationMask;

        // Habilitado por defecto.
        frames[frameIndex][14] = 1;
    }

    /**
     * Obtiene la ruta de la imagen asociada a un frame.
     *
     * @param index indice del frame.
     */
    public final String getFrameImage(short index) {
        return frameImages[index];
    }

    /**
     * Obtiene los datos de un frame de animación.
     *
     * @param frameIndex indice del frame.
     * @return información del frame.
     */
    public final short[] getFrame(short frameIndex) {
        // Returns the live row, so writes by the caller change the room's state directly,
        // including column 14.
        return frames[frameIndex];
    }

    /**
     * Obtiene la cantidad de objetos en el escenario.
     *
     * @return número de objetos.
     */
    public final short getObjectCount() {
        return (short) objects.length;
    }

    /**
     * Obtiene los datos de un objeto.
     *
     * @param index indice del objeto.
     * @return datos del objeto.
     */
    public final short[] getObject(short index) {
        // Returns the live row, so writes by the caller change the room's state directly.
        return objects[index];
    }

    /**
     * This returns column 0, the object id, of the first row whose type matches, not the row
     * index. The two differ, for example row 0 of the console room has id 6, and several rows can
     * share an id. It returns -1 when no row matches or objects is empty.
     */
    public final short findObjectByType(short type) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i][4] == type) {
                return objects[i][0];
            }
        }
        return -1;
    }

    /**
     * Establece el objeto a seleccionar.
     *
     * @param selection el nuevo objeto a seleccionar.
     */
    public final void setSelection(short selection) {
        // The new value is stored before the old one is used. The old selection is used as a frame
        // index, not an object index, and column 14 of that frame is set back to 1. A value of -1
        // or any value at or beyond frames.length skips this reset. Listeners receive only the new
        // selection.
        short oldSelection = this.selection;
        this.selection = selection;

        if ((oldSelection > -1) && (oldSelection < frames.length)) {
            frames[oldSelection][14] = 1;
        }

        this.notifySelectionChanged(oldSelection, selection);
    }

    /**
     * Coloca el cursor en una posición específica.
     *
     * @param cursor posición del cursor.
     */
    public final void setCursor(short cursor) {
        // There is no range or selectability check. Listeners are notified even when the value
        // does not change.
        short oldCursor = this.cursor;
        this.cursor = cursor;
        this.notifyCursorChanged(oldCursor, cursor);
    }

    /**
     * Mueve el cursor al siguiente objeto disponible.
     */
    public final void moveCursorNext() {
        short oldCursor = this.cursor;

        short count = this.getObjectCount();

        // The cursor must already be a valid row index on entry, because the first test reads
        // objects[cursor]; the initial -1 from initialize does not qualify. The cursor ==
        // oldCursor term forces at least one step even when the current row is selectable. After
        // that, rows are skipped unless column 5 is 1 and column 4 is not 2. For example, with
        // cursor 2, row 3 disabled, row 4 of type 2 and row 5 selectable, the cursor ends on 5.
        while ((objects[this.cursor][5] != 1) || (objects[this.cursor][4] == 2) || (this.cursor == oldCursor)) {

            this.cursor++;

            // This test runs right after the increment and before the loop condition, so
            // objects[count] is never read. When no later row qualifies, the cursor goes back to
            // its old value, which also suppresses the notification below.
            if (this.cursor == count) {
                this.cursor = oldCursor;

                break;
            }
        }

        if (this.cursor != oldCursor) {
            this.notifyCursorChanged(oldCursor, this.cursor);
        }
    }

    /**
     * Mueve el cursor al objeto anterior que se pueda seleccionar.
     */
    public final void moveCursorPrevious() {
        short oldCursor = this.cursor;

        // This is the mirror of moveCursorNext and has the same precondition that cursor is a
        // valid row on entry. It always steps at least once, and it skips disabled rows and rows
        // of type 2.
        while ((objects[this.cursor][5] != 1) || (objects[this.cursor][4] == 2) || (this.cursor == oldCursor)) {

            this.cursor--;

            // Checked before the loop condition reads objects[-1]. With no earlier selectable row,
            // the cursor is restored and listeners hear nothing.
            if (this.cursor < 0) {
                this.cursor = oldCursor;

                break;
            }

        }

        if (this.cursor != oldCursor) {
            this.notifyCursorChanged(oldCursor, this.cursor);
        }
    }

    /**
     * Uses the same test as the cursor moves: enabled in column 5 and type not 2. When nothing
     * qualifies, including an empty room, it still returns 0, which callers cannot tell apart from
     * row 0 qualifying.
     */
    public final short findFirstSelectable() {
        short firstSelectable = 0;

        for (short i = 0; i < objects.length; i++) {
            short type = objects[i][4];
            boolean enabled = objects[i][5] == 1;

            if ((type != 2) && enabled) {
                firstSelectable = i;
                break;
            }
        }

        return firstSelectable;
    }

    /**
     * An out-of-range index is ignored. Listeners receive nothing for this change, because
     * notifyEnabledChanged only walks the list.
     */
    public final void setObjectEnabled(short objectIndex, boolean enabled) {
        if ((objectIndex < 0) || (objectIndex > objects.length - 1)) {
            return;
        }
        objects[objectIndex][5] = (short) (enabled ? 1 : 0);
        notifyEnabledChanged(objectIndex, enabled);
    }

    /**
     * Writes the flag, column 2, of an item rect, not its enabled column. It reports the change
     * through onObjectEnabledChanged with the item index. An out-of-range index is ignored and
     * sends nothing.
     */
    public final void setItemFlag(short itemIndex, boolean flag) {
        if ((itemIndex < 0) || (itemIndex > itemRects.length - 1)) {
            return;
        }
        itemRects[itemIndex][2] = (short) (flag ? 1 : 0);
        notifyObjectEnabled(itemIndex, flag);
    }

    /**
     * Only the type is tested here. Unlike findFirstSelectable and the cursor moves, column 5 is
     * ignored, so a room whose non-type-2 rows are all disabled still returns true. An empty room
     * returns false.
     */
    public final boolean hasSelectableObject() {
        int length = objects.length;

        boolean hasSelectableObject = false;

        if ((objects == null) || (length == 0)) {
            return false;
        }

        for (int i = 0; (i < length) && (!hasSelectableObject); i++) {
            short type = objects[i][4];

            if (type != 2) {
                hasSelectableObject = true;
            }
        }

        return hasSelectableObject;
    }

    /**
     * Writes column 14, not column 12, which holds the enabled argument of setFrame. An index
     * outside 0..frames.length-1 is ignored.
     */
    public final void setFrameEnabled(short frameIndex, boolean enabled) {
        if ((frameIndex <= -1) || (frameIndex >= frames.length)) {
            return;
        }

        frames[frameIndex][14] = (short) ((enabled) ? 1 : 0);
    }

    /**
     * Rows and items are filled out of index order, and each index from 0 to 6 is written exactly
     * once. Cursor navigation follows row index, not call order. Row 0 has type 3 and item 2
     * starts disabled.
     */
    public static Room createConsoleRoom(final RoomListener listener) {
        // 0
        short roomId = 0;

        // 1
        int objectsCount = 7;

        // 2
        int itemsCount = 3;

        // 3
        int framesCount = 3;

        // 4
        short startX = -1;

        // 5
        short startY = -1;

        // None of the setters called in this factory notify, so adding the listener before them
        // sends no events during construction.
        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
                Backgrounds.defaultBackground);
        room.addListener(listener);

        // 4
        room.setObjectData(
                (short) 4, // objectIndex,
                (short) 2, // objectId
                (short) 203, // x,
                (short) 84, // y,
                (short) 1, // textIndex,
                (short) 1, // type,
                true, // enabled,
                (short) 0, // chicoDirection,
                (short) 0, // chicaDirection,
                (short) 1, // situation,
                (short) 0 // pay
        );

        // 6
        room.setObject(
                (short) 6, // objectIndex,
                (short) 3, // objectId,
                (short) 313, // x,
                (short) 22, // y,
                (short) 2, // textIndex,
                (short) 0, // type,
                true // enabled
        );

        // 1
        room.setObject(
                (short) 1, // objectIndex,
                (short) 1, // objectId,
                (short) 78, // x,
                (short) 19, // y,
                (short) 3, // textIndex,
                (short) 0, // type,
                true // enabled
        );

        // 2
        room.setObjectData(
                (short) 2, // objectIndex,
                (short) 1, // objectId,
                (short) 185, // x,
                (short) 79, // y,
                (short) 4, // textIndex,
                (short) 1, // type,
                true, // enabled,
                (short) -1, // chicoDirection,
                (short) -1, // chicaDirection,
                (short) 3, // situation,
                (short) 0 // pay
        );

        // 3
        room.setObjectData(
                (short) 3, // objectIndex,
                (short) 0, // objectId,
                (short) 194, // x,
                (short) 82, // y,
                (short) 5, // textIndex,
                (short) 1, // type,
                true, // enabled,
                (short) -1, // chicoDirection,
                (short) 0, // chicaDirection,
                (short) 2, // situation,
                (short) 0 // pay
        );

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 6, // objectId,
                (short) 41, // x,
                (short) 52, // y,
                (short) 6, // textIndex,
                (short) 3, // type,
                true // enabled
        );

        // 5
        room.setObject(
                (short) 5, // objectIndex,
                (short) 8, // objectId,
                (short) 285, // x,
                (short) 25, // y,
                (short) 7, // textIndex,
                (short) 0, // type,
                true // enabled
        );

        // Imágenes sobre la habitación
        // 1
        room.setItemImageSimple(
                (short) 1, // imageIndex,
                (short) 190, // x,
                (short) 82, // y,
                true, // enabled,
                "/joystick.png" // imagePath
        );

        // 2
        room.setItemImageSimple(
                (short) 2, // imageIndex,
                (short) 199, // x,
                (short) 85, // y,
                false, // enabled,
                "/mando.png" // imagePath
        );

        // 0
        room.setItemImageSimple(
                (short) 0, // imageIndex,
                (short) 180, // x,
                (short) 79, // y,
                true, // enabled,
                "/telefono.png" // imagePath
        );

        // Definir animaciones.
        short situation = (short) RandomUtil.randomBetween(127, 141);

        // Animación: frame 1
        room.setFrame((short) 0, // frameIndex,
                (short) 219, // x,
                (short) 71, // y,
                (short) 1, // frameWidth
                (short) 2, // frameHeight
                situation, // frameCount,
                situation, // srcX,
                (short) 113, // srcY,
                (short) 26, // frameDelay,
                (short) 0, // dstX,
                (short) 0, // dstY,
                (short) 1, // visible
                (short) 1, // flag
                (short) 1, // enabled,
                (short) 1, // situationMask
                "/chico_animacion_consola.png" // imagePath
        );

        // Animación: frame 2
        room.setFrame((short) 1, // frameIndex,
                (short) 224, // x,
                (short) 71, // y,
                (short) 1, // frameWidth
                (short) 1, // frameHeight
                (short) 116, // frameCount,
                (short) 117, // srcX,
                (short) 101, // srcY,
                (short) 26, // frameDelay,
                (short) 1, // dstX,
                (short) 0, // dstY,
                (short) 1, // visible
                (short) 1, // flag
                (short) 1, // enabled,
                (short) 1, // situationMask
                "/chico_animacion_telefono.png" // imagePath
        );

        // Animación: frame 3
        room.setFrame((short) 2, // frameIndex,
                (short) 219, // x,
                (short) 72, // y,
                (short) 1, // frameWidth
                (short) 2, // frameHeight
                (short) 83, // frameCount,
                (short) 85, // srcX,
                (short) 98, // srcY,
                (short) 27, // frameDelay,
                (short) 1, // dstX,
                (short) 0, // dstY,
                (short) 1, // visible
                (short) 1, // flag
                (short) 1, // enabled,
                (short) 1, // situationMask
                "/chico_animacion_dvd.png" // imagePath
        );

        return room;
    }

    public static Room createBathroom1(final RoomListener listener) {
        // 0
        short roomId = 1;

        // 1
        int objectsCount = 3;

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 0;

        // 4
        short startX = -1;

        // 5
        short startY = -1;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
                "/bano_01_fondo.png");
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 0, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 8, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // 1
        room.setObject(
                (short) 1, // objectIndex,
                (short) 9, // objectId,
                (short) 49, // x,
                (short) 31, // y,
                (short) 13, // textIndex,
                (short) 0, // type,
                true // enabled
        );

        // 2
        room.setObject(
                (short) 2, // objectIndex,
                (short) 2, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 28, // textIndex,
                (short) 4, // type,
                true // enabled
        );

        return room;
    }

    public static Room createBathroom2(final RoomListener listener) {
        // 0
        short roomId = 2;

        // 1
        int objectsCount = 1;

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 0;

        // 4
        short startX = (short) RandomUtil.randomBetween(110, 115);

        // 5
        short startY = startX;

        // startY copies startX, so both share one random draw.
        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) 2, (short) 0, (short) -1, (short) 76, (short) 29,
                (short) 1, "/bano_02_fondo.png");
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 1, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 3, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        return room;
    }

    public static Room createKitchen1(final RoomListener listener) {
        // 0
        short roomId = 3;

        // 1
        int objectsCount = 3;

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 0;

        // 4
        short startX = -1;

        // 5
        short startY = -1;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
                "/cocina_01_fondo.png");
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 0, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 8, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // 1
        room.setObject(
                (short) 1, // objectIndex,
                (short) 5, // objectId,
                (short) 13, // x,
                (short) 50, // y,
                (short) 9, // textIndex,
                (short) 0, // type,
                true // enabled
        );

        // 2
        room.setObject(
                (short) 2, // objectIndex,
                (short) 0, // objectId,
                (short) 109, // x,
                (short) 79, // y,
                (short) 10, // textIndex,
                (short) 8, // type,
                true // enabled
        );

        return room;
    }

    /**
     * paySituation must be 0 to 4. Any other value leaves offsets, mapWidth and the random range
     * at 0, selects the glass and flags no fridge item. In cases 1 and 2, offsetY stays 0.
     */
    public static Room createKitchen2(final RoomListener listener, final short paySituation) {
        // 0
        short roomId = 4;

        // 1
        int objectsCount = 1;

        String bgPath = "/cocina_02_fondo.png";

        int offsetX = 0;
        int offsetY = 0;
        int mapWidth = 0;

        int minH = 0;
        int maxH = 0;

        switch (paySituation) {
            case 0:
                offsetX = -1;
                offsetY = 3;
                mapWidth = 1;
                minH = 94;
                maxH = 95;
                break;

            case 1:
                offsetX = 2;
                mapWidth = -1;
                minH = 96;
                maxH = 97;
                break;

            case 2:
                offsetX = 1;
                mapWidth = 0;
                minH = 98;
                maxH = 99;
                break;

            case 3:
                offsetX = 0;
                offsetY = 2;
                mapWidth = -1;
                minH = 100;
                maxH = 102;
                break;

            case 4:
                offsetX = 0;
                offsetY = 1;
                mapWidth = 0;
                minH = 103;
                maxH = 105;
                break;
        }

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 6;

        // 4
        short startX = (short) RandomUtil.randomBetween(minH, maxH);

        // 5
        short startY = startX;

        // The int locals are narrowed to short here. The values set in the switch all fit.
        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) offsetX, (short) offsetY, (short) mapWidth, (short) 119,
                (short) 111, (short) 0, bgPath);
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 3, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 2, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // Imágenes de la nevera
        boolean ostras = false;
        boolean choco = false;
        boolean fresas = false;
        boolean dates = false;

        // Tazas
        boolean cup = false;
        boolean glass = false;

        // Only situation 0 shows the cup. Every other value, including out-of-range ones, shows
        // the glass.
        if (paySituation == 0) {
            cup = true;
        } else {
            glass = true;
        }

        // At most one fridge item is flagged, one for each situation from 1 to 4. Situation 0
        // flags none.
        switch (paySituation) {
            case 1:
                ostras = true;
                break;

            case 2:
                choco = true;
                break;

            case 3:
                fresas = true;
                break;

            case 4:
                dates = true;
                break;
        }

        // 0
        room.setItemImage(
                (short) 0, // itemIndex,
                (short) 45, // x,
                (short) 111, // y,
                true, // enabled,
                ostras, // flag,
                "/ostras_nevera.png"// imagePath
        );

        // 1
        room.setItemImage(
                (short) 1, // itemIndex,
                (short) 52, // x,
                (short) 106, // y,
                true, // enabled,
                choco, // flag,
                "/choco_nevera.png"// imagePath
        );

        // 2
        room.setItemImage(
                (short) 2, // itemIndex,
                (short) 49, // x,
                (short) 111, // y,
                true, // enabled,
                fresas, // flag,
                "/fresas_nevera.png"// imagePath
        );

        // 3
        room.setItemImage(
                (short) 3, // itemIndex,
                (short) 49, // x,
                (short) 111, // y,
                true, // enabled,
                dates, // flag,
                "/datiles_nevera.png"// imagePath
        );

        // 4
        room.setItemImage(
                (short) 4, // itemIndex,
                (short) 34, // x,
                (short) 115, // y,
                false, // enabled,
                cup, // flag,
                "/cocina_taza01.png"// imagePath
        );

        // 5
        room.setItemImage(
                (short) 5, // itemIndex,
                (short) 35, // x,
                (short) 112, // y,
                false, // enabled,
                glass, // flag,
                "/cocina_copa01.png"// imagePath
        );

        return room;
    }

    public static Room createBedroom(final RoomListener listener) {
        // 0. Identificador de la estancia.
        short roomId = 6;

        // 1. Objectos contenidos dentro de la estancia.
        int objectsCount = 3;

        // 3
        int framesCount = 1;

        // 2
        int itemsCount = 0;

        // 4. x inicial.
        short startX = -1;

        // 5. y inicial.
        short startY = -1;

        // 6. Desplazamiento en x.
        short offsetX = 0;

        // 7. Desplazamiento en y.
        short offsetY = 0;

        // 8. Ancho del mapa.
        short mapWidth = 0;

        // 9. Alto del mapa.
        short mapHeight = 61;

        // 10. Ancho del tile.
        short tileWidth = 60;

        // 11. Alto del tile.
        short tileHeight = 0;

        String bgPath = "/habitacion_fondo.png";

        // Object 0 has textIndex -1, and the frame stores -1 for frameCount and srcX as given.
        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, offsetX, offsetY, mapWidth, mapHeight, tileWidth, tileHeight,
                bgPath);
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // 0. Index del objeto.
                (short) 0, // 1. Identificador interno del objeto.
                (short) -1, // 2. X del objeto.
                (short) -1, // 3. Y del objeto.
                (short) -1, // 4. Text index,
                (short) 2, // 5. Type,
                true // 6. Enabled
        );

        // 1
        room.setObject(
                (short) 1, // objectIndex,
                (short) 7, // objectId
                (short) -1, // x
                (short) -1, // y
                (short) 11, // textIndex
                (short) 3, // type
                true // enabled
        );

        // 2
        room.setObject(
                (short) 2, // objectIndex,
                (short) 1, // objectId
                (short) 83, // x
                (short) 86, // y
                (short) 12, // textIndex,
                (short) 6, // type
                true // enabled
        );

        // 0. Único frame de la estancia.
        room.setFrame((short) 0, // 0 - frameIndex,
                (short) 65, // 1 - x
                (short) 79, // 2 - y
                (short) 3, // 3 - frameWidth
                (short) 2, // 4 - frameHeight
                (short) -1, // 5 - frameCount
                (short) -1, // 6 - srcX
                (short) 72, // 7 - srcY
                (short) 73, // 8 - frameDelay,
                (short) 0, // 9 - dstX,
                (short) 1, // 10 - dstY,
                (short) 1, // 11 - visible,
                (short) 1, // 12 - flag
                (short) 0, // 13 - enabled
                (short) 3, // 14 - situationMask
                "/animacion_habitacion.png" // 15 - texture
        );

        return room;
    }

    /**
     * The same random start value is also used as the textIndex of the three clothing rows. Each
     * row's enabled state and its item image's flag both follow the same availability argument,
     * while the item rects themselves stay disabled. The three frames differ only in their image,
     * and the value 2500 is stored as is in column 12.
     */
    public static Room createWardrobe(final RoomListener listener, boolean item1Avaliable, boolean item2Avaliable, boolean item3Avaliable) {
        // 0
        short roomId = 7;

        // 1
        int objectsCount = 4;

        // 3
        int framesCount = 3;

        // 2
        int itemsCount = 3;

        // The wardrobe counts as empty only when all three items are unavailable, and that choice
        // selects which random range the start value comes from.
        boolean noClothes = !item1Avaliable && !item2Avaliable && !item3Avaliable;

        // 4
        short startH = noClothes ? (short) RandomUtil.randomBetween(142, 143) : (short) RandomUtil.randomBetween(144, 145);

        // 5
        short startV = startH;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startH, startV, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0,
                (short) 0, "/armario.png");
        room.addListener(listener);

        // 3
        room.setObject(
                (short) 3, // objectIndex,
                (short) 6, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 6, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // Objetos
        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 0, // objectId,
                (short) 25, // x,
                (short) 19, // y,
                startH, // textIndex,
                (short) 7, // type,
                item1Avaliable // enabled
        );

        // 1
        room.setObject(
                (short) 1, // objectIndex,
                (short) 1, // objectId,
                (short) 44, // x,
                (short) 15, // y,
                startH, // textIndex,
                (short) 7, // type,
                item2Avaliable // enabled
        );

        // 2
        room.setObject(
                (short) 2, // objectIndex,
                (short) 2, // objectId,
                (short) 47, // x,
                (short) 82, // y,
                startH, // textIndex,
                (short) 7, // type,
                item3Avaliable // enabled
        );

        // Imágenes sobre la habitación
        // 0
        room.setItemImage(
                (short) 0, // imageIndex,
                (short) 13, // x,
                (short) 20, // y,
                false, // enabled,
                item1Avaliable, // flag,
                "/ropa_02_tienda.png"// imagePath
        );

        // 1
        room.setItemImage(
                (short) 1, // imageIndex,
                (short) 33, // x,
                (short) 16, // y,
                false, // enabled,
                item2Avaliable, // flag,
                "/ropa_03_tienda.png"// imagePath
        );

        // 2
        room.setItemImage(
                (short) 2, // imageIndex,
                (short) 35, // x,
                (short) 83, // y,
                false, // enabled,
                item3Avaliable, // flag,
                "/ropa_05_armario.png"// imagePath
        );

        // Animaciones
        // 0
        room.setFrame(
                (short) 0, // frameIndex,
                (short) 40, // x,
                (short) 72, // y,
                (short) 1, // frameWidth,
                (short) 3, // frameHeight,
                (short) 175, // frameCount,
                (short) 175, // srcX,
                (short) 0, // srcY,
                (short) 0, // frameDelay,
                (short) 0, // dstX,
                (short) 1, // dstY,
                (short) 1, // visible,
                (short) 1, // flag
                (short) 2500, // enabled
                (short) 1, // situationMask
                "/animacion_ropa_02.png" // texture
        );

        // 1
        room.setFrame(
                (short) 1, // frameIndex,
                (short) 40, // x,
                (short) 72, // y,
                (short) 1, // frameWidth,
                (short) 3, // frameHeight,
                (short) 175, // frameCount,
                (short) 175, // srcX,
                (short) 0, // srcY,
                (short) 0, // frameDelay,
                (short) 0, // dstX,
                (short) 1, // dstY,
                (short) 1, // visible,
                (short) 1, // flag
                (short) 2500, // enabled
                (short) 1, // situationMask
                "/animacion_ropa_04.png" // texture
        );

        // 2
        room.setFrame(
                (short) 2, // frameIndex,
                (short) 40, // x,
                (short) 72, // y,
                (short) 1, // frameWidth,
                (short) 3, // frameHeight,
                (short) 175, // frameCount,
                (short) 175, // srcX,
                (short) 0, // srcY,
                (short) 0, // frameDelay,
                (short) 0, // dstX,
                (short) 1, // dstY,
                (short) 1, // visible,
                (short) 1, // flag
                (short) 2500, // enabled
                (short) 1, // situationMask
                "/animacion_ropa_05.png" // texture
        );

        return room;
    }

    public static Room createBathroomAnimated(final RoomListener listener) {
        // 0
        short roomId = 9;

        // 1
        int objectsCount = 1;

        // 3
        int framesCount = 1;

        // 2
        int itemsCount = 0;

        // 4
        short startX = -1;

        // 5
        short startY = startX;

        // 6
        short offsetX = 1;

        int mapWidth = 0;
        int mapHeight = 73;
        int tileWidth = 21;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, offsetX, (short) 0, (short) mapWidth, (short) mapHeight,
                (short) tileWidth, (short) 0, "/bano_01_fondo.png");
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 1, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 3, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // Animación: frame 1
        short situation = (short) RandomUtil.randomBetween(106, 109);

        // The same random value fills both frameCount and srcX. Column 12 gets 0, while column 14
        // still starts at 1.
        room.setFrame(
                (short) 0, // frameIndex,
                (short) 61, // x,
                (short) 60, // y,
                (short) 2, // frameWidth
                (short) 2, // frameHeight
                situation, // frameCount,
                situation, // srcX,
                (short) 73, // srcY,
                (short) 21, // frameDelay,
                (short) 0, // dstX,
                (short) 2500, // dstY,
                (short) 1, // visible
                (short) 0, // flag
                (short) 0, // enabled,
                (short) 2, // situationMask
                "/bano01_animacion.png" // imagePath
        );

        return room;
    }

    public static Room createDiscotheque(final RoomListener listener) {
        // 0
        short roomId = 10;

        // 1
        int objectsCount = 1;

        // 3
        int framesCount = 1;

        // 2
        int itemsCount = 0;

        // 4
        short startX = -1;

        // 5
        short startY = startX;

        // 6
        short offsetX = 2;

        // 7
        short offsetY = -2;

        int mapWidth = 1;

        int mapHeight = 61;

        int tileWidth = 41;

        int tileHeight = 1;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, offsetX, offsetY, (short) mapWidth, (short) mapHeight,
                (short) tileWidth, (short) tileHeight, "/discoteca.png");
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 8, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 7, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // Animación: frame 1
        short situation = (short) RandomUtil.randomBetween(172, 174);

        // The same random value fills both frameCount and srcX, and visible is 0.
        room.setFrame((short) 0, // frameIndex,
                (short) 42, // x,
                (short) 108, // y,
                (short) 2, // frameWidth
                (short) 2, // frameHeight
                situation, // frameCount,
                situation, // srcX,
                (short) 61, // srcY,
                (short) 41, // frameDelay,
                (short) 1, // dstX,
                (short) 0, // dstY,
                (short) 0, // visible
                (short) 0, // flag
                (short) 0, // enabled,
                (short) 1, // situationMask
                "/disco_animacion.png" // imagePath
        );

        return room;
    }

    /**
     * Text indexes are 18, 20 and 21, from startConversation plus 0, 2 and 3. The negative pay
     * values fit in a short. All three clothing rows share object id 0, so findObjectByType cannot
     * tell them apart.
     */
    public static Room createClothesShop(final RoomListener listener, boolean item1Avaliable, boolean item2Avaliable, boolean item3Avaliable) {
        // 0
        short roomId = 11;

        // 1
        int objectsCount = 4;

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 3;

        // 4
        short startH = -1;

        // 5
        short startV = startH;

        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startH, startV, (short) 0, (short) 0, (short) 0, (short) 33, (short) 33,
                (short) 0, "/armario.png");
        room.addListener(listener);

        // 3
        room.setObject(
                (short) 3, // objectIndex,
                (short) 8, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 7, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        // Kept as an int, so each textIndex sum needs a cast back to short.
        int startConversation = 18;

        // Objetos
        // 0
        room.setObjectData(
                (short) 0, // objectIndex,
                (short) 0, // objectId,
                (short) 25, // x,
                (short) 19, // y,
                (short) (startConversation), // textIndex,
                (short) 6, // type,
                item1Avaliable, // enabled
                (short) 0, // chicoDirection,
                (short) 0, // chicaDirection,
                (short) 1, // situation,
                (short) -2500 // pay
        );

        // 1
        room.setObjectData(
                (short) 1, // objectIndex,
                (short) 0, // objectId,
                (short) 44, // x,
                (short) 15, // y,
                (short) (startConversation + 2), // textIndex,
                (short) 6, // type,
                item2Avaliable, // enabled
                (short) 0, // chicoDirection,
                (short) 0, // chicaDirection,
                (short) 1, // situation,
                (short) -1000 // pay
        );

        // 2
        room.setObjectData(
                (short) 2, // objectIndex,
                (short) 0, // objectId,
                (short) 47, // x,
                (short) 82, // y,
                (short) (startConversation + 3), // textIndex,
                (short) 6, // type,
                item3Avaliable, // enabled
                (short) 0, // chicoDirection,
                (short) 0, // chicaDirection,
                (short) 1, // situation,
                (short) -1500 // pay
        );

        // Imágenes sobre la habitación
        // 0
        room.setItemImage(
                (short) 0, // imageIndex,
                (short) 13, // x,
                (short) 20, // y,
                false, // enabled,
                item1Avaliable, // flag,
                "/ropa_02_tienda.png"// imagePath
        );

        // 1
        room.setItemImage(
                (short) 1, // imageIndex,
                (short) 33, // x,
                (short) 16, // y,
                false, // enabled,
                item2Avaliable, // flag,
                "/ropa_03_tienda.png"// imagePath
        );

        // 2
        room.setItemImage(
                (short) 2, // imageIndex,
                (short) 35, // x,
                (short) 83, // y,
                false, // enabled,
                item3Avaliable, // flag,
                "/ropa_05_armario.png"// imagePath
        );

        return room;
    }

    public static Room createCorridor(final RoomListener listener) {
        // 0
        short roomId = 12;

        // 1
        int objectsCount = 1;

        // 3
        int framesCount = 0;

        // 2
        int itemsCount = 0;

        // 4
        short startX = 78;

        // 5
        short startY = 79;

        // This is the only factory with distinct fixed start coordinates, 78 and 79.
        Room room = new Room(roomId, objectsCount, itemsCount, framesCount, startX, startY, (short) -2, (short) -2, (short) -2, (short) 81, (short) 24,
                (short) 1, Backgrounds.corridorBackground);
        room.addListener(listener);

        // 0
        room.setObject(
                (short) 0, // objectIndex,
                (short) 8, // objectId,
                (short) -1, // x,
                (short) -1, // y,
                (short) 7, // textIndex,
                (short) 2, // type,
                true // enabled
        );

        return room;
    }

    /**
     * There is no duplicate or null check. A listener added twice receives every event twice, and
     * a null entry makes the next notification throw NullPointerException.
     */
    public final void addListener(RoomListener listener) {
        listeners.addElement(listener);
    }

    private void notifyObjectEnabled(short index, boolean enabled) {
        for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ) {
            RoomListener listener = (RoomListener) e.nextElement();

            listener.onObjectEnabledChanged(index, enabled);
        }
    }

    private void notifyEnabledChanged(short index, boolean enabled) {
        // Recorre los listeners sin notificarles.
        for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ) {
            e.nextElement();
        }
    }

    private void notifyCursorChanged(short oldCursor, short cursor) {
        for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ) {
            RoomListener listener = (RoomListener) e.nextElement();

            listener.onCursorChanged(oldCursor, cursor);
        }
    }

    /**
     * oldSelection is not passed on, because onSelectionChanged takes only the new value.
     */
    private void notifySelectionChanged(short oldSelection, short selection) {
        for (Enumeration e = this.listeners.elements(); e.hasMoreElements(); ) {
            RoomListener listener = (RoomListener) e.nextElement();

            listener.onSelectionChanged(selection);
        }
    }
}
