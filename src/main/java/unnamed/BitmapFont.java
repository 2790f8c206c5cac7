package unnamed;

import com.kitmaker.games.common.midp20.Painter;

import javax.microedition.lcdui.Image;

/**
 * Fuente bitmap.
 */
public final class BitmapFont {

    /**
     * Imagen bitmap con los caracteres.
     */
    private Image image;

    /**
     * Caracteres que se incluyen en esta fuente.
     */
    private String charset;

    /**
     * Ancho de los caracteres.
     */
    public short charWidth;

    /**
     * Alto de los caracteres.
     */
    public short charHeight;

    /**
     * Separación entre los caracteres.
     */
    private short spacing;

    /**
     * Número de columnas en la imagen.
     */
    private short columns;

    /**
     * Crea una fuente bitmap.
     *
     * @param image imagen con los caracteres.
     * @param charset caracteres incluidos, en el orden de la imagen.
     * @param charWidth ancho de los caracteres.
     * @param charHeight alto de los caracteres.
     * @param spacing separación entre los caracteres.
     * @param columns número de columnas en la imagen.
     */
    public BitmapFont(Image image, String charset, short charWidth, short charHeight, short spacing, short columns) {
        this.image = image;
        this.charset = charset;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.spacing = spacing;
        this.columns = columns;
    }

    /**
     * Dibuja una cadena de texto con la fuente actual.
     *
     * @param target destino del dibujo.
     * @param painter pintor utilizado.
     * @param x posicion de dibujo horizontal.
     * @param y posicion de dibujo vertical.
     * @param text texto a dibujar.
     */
    public final void drawText(Object target, Painter painter, int x, int y, final String text) {

        int index;

        int col;
        int row;

        int charX;
        int charY;

        int dstX = x;
        int dstY = y;

        int length = text.length();

        for (int i = 0; i < length; i++) {

            // Computed before the -1 check, so col and row are also derived for missing characters
            // but never used. columns must not be 0, or the modulo throws ArithmeticException on
            // every character.
            index = charset.indexOf(text.charAt(i));
            col = index % columns;
            row = index / columns;

            if (index != -1) {
                // The glyph sits at (charWidth*col, charHeight*row). For example, with 10 columns,
                // index 23 gives col 3 and row 2.
                charX = charWidth * col;
                charY = charHeight * row;

                painter.a(
                        target,
                        image,
                        charX,
                        charY,
                        dstX,
                        dstY,
                        charWidth,
                        charHeight);
            }

            // Missing characters still advance the pen, leaving a gap. A positive spacing pulls
            // glyphs closer.
            dstX = dstX + charWidth - spacing;
        }
    }

    /**
     * Obtiene el ancho en píxeles de una cadena de texto con la fuente actual.
     *
     * @param text cadena de texto a verificar.
     * @return ancho de la cadena.
     */
    public final int measureText(final String text) {
        // Matches drawText's total advance. With charWidth 8, spacing 1 and "abc", the width is
        // 21.
        return (charWidth - spacing) * text.length();
    }
}
