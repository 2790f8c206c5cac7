package unnamed;

/**
 * Lista de las estancias del juego.
 */
public final class StageList {

    /**
     * Identificadores de las estancias que construyen las factorías de Room, en orden.
     */
    public static final short[] stages = {0, 1, 2, 3, 4, 6, 7, 9, 10, 11, 12};

    private StageList() {
    }
}
