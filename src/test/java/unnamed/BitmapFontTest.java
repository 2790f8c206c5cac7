/*
 * Checks BitmapFont drawing pixel by pixel. An 8x6 image holds 4x3 cells in two columns: A red, B
 * green and C blue. The test draws "CA?B" onto a white 20x5 image at y 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.kitmaker.games.common.midp20.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
    private static final int RED = 0xffff0000;
    private static final int GREEN = 0xff00ff00;
    private static final int BLUE = 0xff0000ff;
    private static final int WHITE = 0xffffffff;

    @Test
    public void drawsEachGlyphFromItsCellAndLeavesAGapForAMissingCharacter() throws Exception {
        TestDevice.setUp();
        // Two columns of 4x3 cells: A and B on row 0, C on row 1.
        int[] glyphs = new int[8 * 6];
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 8; x++) {
                // Rows 3 to 5 form the second cell row, which holds only C; in rows 0 to 2 the
                // left half is A and the right half B.
                glyphs[y * 8 + x] = y >= 3 ? BLUE : x < 4 ? RED : GREEN;
            }
        }
        BitmapFont font = new BitmapFont(Image.createRGBImage(glyphs, 8, 6, false), "ABC",
                (short) 4, (short) 3, (short) 1, (short) 2);
        Image screen = Image.createImage(20, 5);
        Graphics g = screen.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, 20, 5);

        // Glyph rows land on screen rows 1 to 3, so reading row 2 gives their middle row.
        font.drawText(g, new Painter(), 0, 1, "CA?B");

        int[] row = new int[20];
        screen.getRGB(row, 0, 20, 0, 2, 20, 1);
        // Pens at 0, 3, 6 and 9: each glyph is 4 wide and the next one covers its last column; the
        // missing character at 6 draws nothing.
        int[] expected = {BLUE, BLUE, BLUE, RED, RED, RED, RED, WHITE, WHITE, GREEN, GREEN, GREEN, GREEN, WHITE};
        for (int x = 0; x < expected.length; x++) {
            assertEquals("x " + x, Integer.toHexString(expected[x]), Integer.toHexString(row[x]));
        }
        screen.getRGB(row, 0, 20, 0, 0, 20, 1);
        assertEquals("nothing above the text", Integer.toHexString(WHITE), Integer.toHexString(row[1]));

        // Four characters at an advance of 3 measure 12, the unknown ? included.
        assertEquals(12, font.measureText("CA?B"));
    }
}
