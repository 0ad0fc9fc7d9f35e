/*
 * Stand-in for the phone's full-screen canvas shim, which cannot be had: a Canvas whose key
 * events reach the subclass's KEYPRESSED / KEYRELEASED with the key code unchanged.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

    protected void keyPressed(int keyCode) {
        KEYPRESSED(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KEYRELEASED(keyCode);
    }

    public abstract void KEYPRESSED(int keyCode);

    public abstract void KEYRELEASED(int keyCode);
}
