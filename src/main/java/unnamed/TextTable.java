package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Textos del juego, una línea del recurso /texts.txt por identificador.
 */
public final class TextTable {

    /**
     * Líneas del recurso.
     */
    private final Vector lines = new Vector();

    /**
     * Lee el recurso una sola vez.
     */
    public TextTable() throws IOException {
        InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream("/texts.txt"), "UTF-8");
        StringBuffer line = new StringBuffer();
        int c;

        while ((c = reader.read()) != -1) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        reader.close();

        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
    }

    /**
     * Obtiene un texto.
     *
     * @param id identificador del texto.
     * @return línea id del recurso.
     */
    public final String lookup(short id) {
        return (String) lines.elementAt(id);
    }
}
