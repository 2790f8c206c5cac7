package unnamed;

/**
 * Contexto compartido del juego.
 */
public abstract class GameContext {

    /**
     * Pantalla del juego que se muestra, la fija el arranque.
     */
    public static Stage currentStage;
}
