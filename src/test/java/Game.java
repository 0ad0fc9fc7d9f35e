import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs FighterMIDlet in MicroEmulator's headless mode, one emulator for the test run, and plays
 * it through its keys.
 */
class Game {
    interface Condition {
        boolean holds();
    }

    static FightingRoseCanvas canvas;

    /** The running game; starts it when it is not running (first use, or after it was quit). */
    static void game() throws Exception {
        // A dead game thread means the game was quit, so a fresh run of the MIDlet is started.
        if (canvas == null || !FightingRoseCanvas.gameThread.isAlive()) {
            // The wait below skips this canvas, since it can stay current after the quit run ends.
            FightingRoseCanvas old = canvas;
            Headless.main(new String[] {"--usesystemclassloader", "FighterMIDlet"});
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof FighterMIDlet
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != old
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null, 20000);
            canvas = (FightingRoseCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
    }

    /**
     * Polls every 5 ms and fails through assertTrue after ms milliseconds, reporting the state and
     * menu entry reached.
     */
    static void waitFor(Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            assertTrue("timed out in state " + (canvas == null ? -1 : canvas.gameState) + " menu entry "
                    + (canvas == null ? -1 : canvas.menuIndex), System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds a key for a couple of frames, once the game takes input. */
    static void press(int code) throws Exception {
        // A key sent during a transition or while input is off would be lost.
        waitFor(() -> !canvas.transitioning && canvas.inputEnabled, 10000);
        display().keyPressed(code);
        Thread.sleep(200);
        display().keyReleased(code);
        Thread.sleep(100);
    }

    /** Presses a key in a fight for exactly one frame, so that it is recorded once. */
    static void tap(int code) throws Exception {
        waitFor(() -> !canvas.transitioning, 10000);
        // Waiting for lastFrameTime to change proves one frame saw the key down. Releasing soon
        // after keeps it to that one frame.
        long frame = canvas.lastFrameTime;
        display().keyPressed(code);
        waitFor(() -> canvas.lastFrameTime != frame, 2000);
        Thread.sleep(20);
        display().keyReleased(code);
        Thread.sleep(20);
    }

    /** Brings the game back to the main menu through its own keys. */
    static void menu() throws Exception {
        game();
        // A test may leave another Displayable current, so the canvas is put back before it is
        // steered.
        if (Display.getDisplay(FightingRoseCanvas.midlet).getCurrent() != canvas) {
            Display.getDisplay(FightingRoseCanvas.midlet).setCurrent(canvas);
        }
        long end = System.currentTimeMillis() + 60000;
        // Each listed state is left by its own key. Any other state is only waited out, within the
        // 60 s limit.
        while (canvas.gameState != canvas.stateMenu || canvas.transitioning) {
            assertTrue("no way back to the menu", System.currentTimeMillis() < end);
            switch (canvas.gameState) {
                case 9:
                    // Outside fightPhase 2 this only waits for the phase to change.
                    if (canvas.fightPhase == 2) {
                        press(-6);
                    } else {
                        Thread.sleep(50);
                    }
                    break;
                case 10:
                    choose(1);
                    break;
                case 4:
                case 5:
                case 6:
                case 11:
                    press(-7);
                    break;
                case 12:
                    press(-5);
                    break;
                default:
                    Thread.sleep(50);
                    break;
            }
        }
    }

    /** Chooses a menu entry (main menu: 0 Fight ... 7 Quit; pause menu: 0 Resume ... 4 Exit). */
    static void choose(int entry) throws Exception {
        // Relies on the menu wrapping. An entry the menu lacks makes this loop without end.
        while (canvas.menuIndex != entry) {
            press(-2);
        }
        press(-5);
    }

    /** From the menu into a running fight of the given mode, 1 Fight, 2 Tutorial, 3 Beauties Show. */
    static void fight(int mode) throws Exception {
        menu();
        // Mode 1 is menu entry 0.
        choose(mode - 1);
        waitFor(() -> canvas.gameState == canvas.stateSelect, 5000);
        press(-5);
        // A positive timer with no transition means the fight takes keys.
        waitFor(() -> canvas.gameState == canvas.stateFight && canvas.roundTimer > 0 && !canvas.transitioning, 20000);
    }

    static int[] player() {
        return canvas.fighterStats[canvas.playerIndex];
    }

    static int[] opponent() {
        return canvas.fighterStats[canvas.opponentIndex];
    }
}
