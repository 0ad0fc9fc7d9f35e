/*
 * Puts the game canvas on screen at start, creating it only once and reusing it after a pause, and
 * ends itself when destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FighterMIDlet extends MIDlet {
    protected FightingRoseCanvas canvas = null;

    protected void startApp() {
        if (this.canvas == null) {
            this.canvas = new FightingRoseCanvas(this);
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
