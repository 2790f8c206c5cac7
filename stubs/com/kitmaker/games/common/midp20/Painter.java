/*
 * Stand-in for the maker's drawing library, which is not part of this project: only the member
 * that BitmapFont calls, written from that call.
 */
package com.kitmaker.games.common.midp20;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Painter {

    /**
     * Draws the region (srcX, srcY, width, height) of image onto the Graphics passed as target,
     * with its top left corner at (dstX, dstY).
     */
    public final void a(Object target, Image image, int srcX, int srcY, int dstX, int dstY, int width, int height) {
        ((Graphics) target).drawRegion(image, srcX, srcY, width, height, Sprite.TRANS_NONE, dstX, dstY,
                Graphics.TOP | Graphics.LEFT);
    }
}
