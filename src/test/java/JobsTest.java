/*
 * Each test reaches its screen through the Game helpers, most through menu() or fight(), which
 * first bring the shared canvas back to the main menu, then drives it with key codes and checks
 * its fields. In menus and lists -2 steps forward, -1 back and -5 confirms; -6, -7 and -11 open
 * and leave the pause screens, -7 also leaves help and about, and 48 to 56 are the MIDP number
 * keys. Sound and level end as each test found them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each of the game's jobs, played through FighterMIDlet's keys. */
public class JobsTest extends Game {

    /**
     * A game left running by earlier tests is quit through entry 7 and its thread awaited, so
     * game() starts a new MIDlet on its title screen.
     */
    @Test
    public void startShowsTheTitleWithItsMusicThenTheMenu() throws Exception {
        if (canvas != null && FightingRoseCanvas.gameThread.isAlive()) {
            menu();
            choose(7);
            waitFor(() -> !FightingRoseCanvas.gameThread.isAlive(), 5000);
        }
        game();
        assertEquals(176, canvas.getWidth());
        assertEquals(220, canvas.getHeight());
        assertEquals(canvas.stateTitle, canvas.gameState);
        assertEquals(Player.STARTED, SoundManager.currentPlayer.getState());
        // The title gives way to the splash within ten seconds, and the splash to the menu within
        // five.
        waitFor(() -> canvas.gameState != canvas.stateTitle, 10000);
        assertEquals(canvas.stateSplash, canvas.gameState);
        waitFor(() -> canvas.gameState == canvas.stateMenu, 5000);
    }

    @Test
    public void mainMenuWrapsAndPlaysTheMenuSound() throws Exception {
        menu();
        // Eight -2 presses visit entries 1 to 7 and then 8 % 8 = 0, so the list wraps; each move
        // must start a new effect player.
        for (int i = 1; i <= 8; i++) {
            Player before = canvas.soundManager.currentSound;
            press(-2);
            assertEquals(i % 8, canvas.menuIndex);
            waitFor(() -> canvas.soundManager.currentSound != before, 3000);
        }
        press(-1);
        assertEquals(7, canvas.menuIndex);
        press(-1);
        assertEquals(6, canvas.menuIndex);
    }

    @Test
    public void fightGoesFromTheSelectScreenToAFightAgainstTheAi() throws Exception {
        menu();
        choose(0);
        waitFor(() -> canvas.gameState == canvas.stateSelect, 5000);
        // The select screen keeps the last fighter chosen; with six fighters, two -4 presses from
        // 5 reach (5 + 2) % 6 = 1, and -1 returns to 0.
        int first = canvas.playerIndex;
        press(-4);
        press(-4);
        assertEquals((first + 2) % 6, canvas.playerIndex);
        press(-1);
        assertEquals((first + 1) % 6, canvas.playerIndex);
        // The check expects -2 to reach (first + 2) % 6 again, and the opponent drawn on
        // confirming to differ from it.
        press(-2);
        press(-5);
        assertNotEquals((first + 2) % 6, canvas.opponentIndex);
        // Confirming leads through stage intro and versus to the fight, which runs in phase 2;
        // index 11 is health, and a nonzero index 2 means an action.
        waitFor(() -> canvas.gameState == canvas.stateStageIntro, 5000);
        waitFor(() -> canvas.gameState == canvas.stateVersus, 5000);
        waitFor(() -> canvas.gameState == canvas.stateFight, 5000);
        waitFor(() -> canvas.fightPhase == 2, 5000);
        assertEquals(Player.STARTED, SoundManager.currentPlayer.getState());
        assertEquals(100, player()[11]);
        waitFor(() -> opponent()[2] != 0, 10000);
        waitFor(() -> canvas.roundTimer < 99, 3000);
    }

    @Test
    public void fightControlsWalkJumpPunchAndKick() throws Exception {
        // The tutorial's opponent stays idle; holding 54 raises the player's x at index 0, and 50,
        // 53 and 56 start actions 3, 4 and 5.
        fight(2);
        int x = player()[0];
        press(54);
        assertTrue(player()[0] > x);
        // Each tap waits for the last action to end, since keys pressed during an action start
        // nothing.
        waitFor(() -> player()[2] == 0, 3000);
        tap(50);
        assertEquals(3, player()[2]);
        waitFor(() -> player()[2] == 0, 3000);
        tap(53);
        assertEquals(4, player()[2]);
        waitFor(() -> player()[2] == 0, 3000);
        tap(56);
        assertEquals(5, player()[2]);
    }

    @Test
    public void tutorialNamesTheNextMoveAndKeepsPowerFull() throws Exception {
        fight(2);
        // Row n holds the keys that complete hint n, up to the three-key combo of hint 7.
        int[][] keys = {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}};
        // Two steps need the current hint to be at most 6; each completed move must raise
        // hintIndex by exactly one.
        for (int step = 0; step < 2; step++) {
            int hint = canvas.hintIndex;
            waitFor(() -> player()[2] == 0, 3000);
            for (int key : keys[hint]) {
                tap(key);
            }
            waitFor(() -> canvas.hintIndex == hint + 1, 2000);
        }
        // Power at index 12 stays at a full 30 in the tutorial.
        assertEquals(30, player()[12]);
        assertEquals(0, opponent()[2]);
    }

    @Test
    public void beautiesShowLetsTheAiDriveBothFighters() throws Exception {
        fight(3);
        // No key is pressed, so the player's fighter acting shows the AI drives it.
        waitFor(() -> player()[2] != 0, 10000);
    }

    @Test
    public void levelCyclesEasyNormalHard() throws Exception {
        menu();
        // The level starts at 1, and each confirm on entry 4 steps it 1, 2, 0, 1.
        assertEquals(1, canvas.difficulty);
        choose(4);
        assertEquals(2, canvas.difficulty);
        press(-5);
        assertEquals(0, canvas.difficulty);
        press(-5);
        assertEquals(1, canvas.difficulty);
    }

    @Test
    public void soundOffSilencesMusicAndEffects() throws Exception {
        menu();
        // Entry 5 turns sound off, after which moving the cursor starts no effect and a fight
        // keeps the old music player.
        choose(5);
        assertTrue(canvas.soundOff);
        Player effect = canvas.soundManager.currentSound;
        press(-2);
        assertSame(effect, canvas.soundManager.currentSound);
        Player music = SoundManager.currentPlayer;
        fight(1);
        assertSame(music, SoundManager.currentPlayer);
        // Entry 2 of the pause menu turns sound back on, and resuming with entry 0 must start a
        // new music player.
        press(-6);
        choose(2);
        assertFalse(canvas.soundOff);
        choose(0);
        waitFor(() -> SoundManager.currentPlayer != music
                && SoundManager.currentPlayer.getState() == Player.STARTED, 3000);
    }

    @Test
    public void helpTurnsEightPagesAndGoesBack() throws Exception {
        menu();
        choose(3);
        waitFor(() -> canvas.gameState == canvas.stateHelp, 5000);
        // Help opens on page 0, so -1 wraps to 7, showing eight pages.
        press(-1);
        assertEquals(7, canvas.helpPage);
        press(-2);
        assertEquals(0, canvas.helpPage);
        press(-2);
        assertEquals(1, canvas.helpPage);
        press(-7);
        waitFor(() -> canvas.gameState == canvas.stateMenu, 5000);
        fight(1);
        press(-6);
        choose(3);
        waitFor(() -> canvas.gameState == canvas.stateHelp, 5000);
        // Help opened from the pause menu is left with -11, back to the pause menu.
        press(-11);
        waitFor(() -> canvas.gameState == canvas.statePauseMenu, 5000);
    }

    @Test
    public void aboutGoesBackToTheStart() throws Exception {
        menu();
        choose(6);
        waitFor(() -> canvas.gameState == canvas.stateAbout, 5000);
        press(-7);
        waitFor(() -> canvas.gameState == canvas.stateMenu, 5000);
    }

    @Test
    public void quitEndsTheGameLoopAndTheMidlet() throws Exception {
        // The MIDlet is kept so the check can see the emulator's current MIDlet change once
        // quitting ends the game thread.
        FighterMIDlet midlet = FightingRoseCanvas.midlet;
        menu();
        choose(7);
        waitFor(() -> !FightingRoseCanvas.gameThread.isAlive(), 5000);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000);
    }

    @Test
    public void pauseMenuOpensInAFightAndResumes() throws Exception {
        fight(1);
        // In a fight -6 and -11 both open the pause menu, and -7 resumes at once.
        press(-6);
        assertEquals(canvas.statePauseMenu, canvas.gameState);
        press(-7);
        assertEquals(canvas.stateFight, canvas.gameState);
        press(-11);
        assertEquals(canvas.statePauseMenu, canvas.gameState);
        choose(0);
        assertEquals(canvas.stateFight, canvas.gameState);
    }

    @Test
    public void pauseScreenStopsTheTimer() throws Exception {
        fight(2);
        press(-7);
        assertEquals(canvas.statePaused, canvas.gameState);
        int timer = canvas.roundTimer;
        Thread.sleep(2500);
        press(-11);
        assertEquals(canvas.stateFight, canvas.gameState);
        waitFor(() -> !canvas.transitioning, 3000);
        Thread.sleep(200);
        // A timer counting through the 2.5 s wait would fall further; one step is allowed around
        // resuming.
        assertTrue(canvas.roundTimer >= timer - 1);
    }

    @Test
    public void losingTheDisplayPausesAFightAndLeavesTheMenu() throws Exception {
        fight(1);
        Display display = Display.getDisplay(FightingRoseCanvas.midlet);
        // Another Displayable taking the screen pauses the fight and closes the music player; with
        // the canvas back, the fight stays paused until -7.
        display.setCurrent(new Form("Call"));
        waitFor(() -> canvas.gameState == canvas.statePaused, 3000);
        waitFor(() -> SoundManager.currentPlayer.getState() == Player.CLOSED, 3000);
        display.setCurrent(canvas);
        waitFor(() -> display.getCurrent() == canvas, 3000);
        press(-7);
        assertEquals(canvas.stateFight, canvas.gameState);
        menu();
        display.setCurrent(new Form("Call"));
        waitFor(() -> canvas.gameState == canvas.stateSplash, 3000);
        display.setCurrent(canvas);
        waitFor(() -> canvas.gameState == canvas.stateMenu, 3000);
    }

    @Test
    public void winScreenAfterTheFifthStage() throws Exception {
        fight(1);
        // Index 4 is the fifth stage and index 25 counts rounds won, so a knockout with one round
        // already won ends the last stage on the win screen.
        canvas.stageIndex = 4;
        player()[25] = 1;
        opponent()[11] = 0;
        waitFor(() -> canvas.gameState == canvas.stateWin, 15000);
        press(-5);
        waitFor(() -> canvas.gameState == canvas.stateMenu, 5000);
    }

    @Test
    public void effectsPlayBesideTheLoopingMusic() throws Exception {
        fight(2);
        Player music = SoundManager.currentPlayer;
        Player before = canvas.soundManager.currentSound;
        // Key 53 must start a new effect player while the looping music keeps its own.
        tap(53);
        waitFor(() -> canvas.soundManager.currentSound != before, 3000);
        waitFor(() -> canvas.soundManager.currentSound.getState() == Player.STARTED, 3000);
        assertSame(music, SoundManager.currentPlayer);
        assertEquals(Player.STARTED, music.getState());
        // Pausing and resuming with -7 replaces the music player, and a direct playMusic call must
        // close the player it replaces.
        press(-7);
        press(-7);
        waitFor(() -> SoundManager.currentPlayer != music
                && SoundManager.currentPlayer.getState() == Player.STARTED, 3000);
        Player resumed = SoundManager.currentPlayer;
        canvas.soundManager.playMusic(canvas.opponentIndex, -1);
        assertEquals(Player.CLOSED, resumed.getState());
    }
}
