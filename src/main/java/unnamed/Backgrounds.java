package unnamed;

/**
 * Fondos de las estancias que ocupan varias imágenes, una al lado de otra.
 */
public final class Backgrounds {

    /**
     * Fondo del salón de la consola.
     */
    public static final String[] defaultBackground = {"/salon_01_fondo.png", "/salon_02_fondo.png"};

    /**
     * Fondo del pasillo.
     */
    public static final String[] corridorBackground = {"/pasillo_01_fondo.png", "/pasillo_02_fondo.png"};

    private Backgrounds() {
    }
}
