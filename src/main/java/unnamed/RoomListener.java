package unnamed;

/**
 * Recibe los cambios de una estancia.
 */
public interface RoomListener {

    /**
     * Se ha cambiado el flag de una imagen sobre la habitación.
     *
     * @param index indice de la imagen.
     * @param enabled nuevo valor.
     */
    void onObjectEnabledChanged(short index, boolean enabled);

    /**
     * Se ha movido el cursor.
     *
     * @param oldCursor cursor anterior.
     * @param cursor cursor nuevo.
     */
    void onCursorChanged(short oldCursor, short cursor);

    /**
     * Se ha cambiado el objeto seleccionado.
     *
     * @param selection objeto seleccionado.
     */
    void onSelectionChanged(short selection);
}
