package unnamed;

import java.util.Random;

/**
 * Utilidades de números aleatorios.
 */
public final class RandomUtil {

    /**
     * Generador compartido.
     */
    private static final Random random = new Random();

    private RandomUtil() {
    }

    /**
     * Obtiene un número aleatorio entre min y max, ambos incluidos.
     *
     * @param min valor mínimo.
     * @param max valor máximo.
     * @return número aleatorio.
     */
    public static int randomBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
