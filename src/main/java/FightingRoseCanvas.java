/*
 * Runs a two-fighter side-view fighting game on a 176x220 canvas. A thread started by the
 * constructor loops once per frameDelay milliseconds: it handles the buffered key, runs combo
 * matching, AI and collision resolution while a fight is live, and forces a repaint. paint draws
 * whatever gameState names and, during a fight, also advances both fighters' animations, so game
 * state changes on both the loop and the paint side. Nearly all per-fighter state sits in the int
 * rows of fighterStats, indexed by playerIndex and opponentIndex and shared by input, AI,
 * animation, collisions and HUD. Screens flow title, splash, menu, select, stage intro (which
 * loads the stage), versus and fight, and a column wipe can be laid over any of them.
 */
import com.hellomoto.fullscreen.FullCn;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightingRoseCanvas extends FullCn implements Runnable {
    /**
     * Static so run can call destroyApp when the loop ends; the constructor sets it and passes it
     * on to SoundManager.
     */
    protected static FighterMIDlet midlet;
    /**
     * Set by startThread. The thread runs this canvas's run loop until quit is set or an exception
     * leaves the loop.
     */
    protected static Thread gameThread;
    /**
     * Checked once per loop pass. The menu's Quit, the pause menu's Exit and the back keys on the
     * final screen set it, after which run calls destroyApp.
     */
    protected boolean quit = false;
    /**
     * Target milliseconds per loop pass: 80 is about 12.5 passes per second. checkRoundEnd raises
     * it to 300 while a defeat animation plays, about 3.3 passes per second, and updateFighter or
     * resetGame put it back to 80.
     */
    protected short frameDelay = 80;
    protected Random random = new Random();
    /**
     * Screen y of the fighters' feet. Sprites are drawn with a BOTTOM anchor at slot 1, and idle,
     * the last jump frame and fixed frames of the hit and defeat animations snap slot 1 back to
     * this value.
     */
    protected short groundY = 196;
    protected SoundManager soundManager = null;
    protected final short stateNone = 0;
    /**
     * The value stored in a fighter's facing slot 6 when the fighter is mirrored. drawImageFlip
     * accepts exactly 0 and 8192 and draws nothing for any other value.
     */
    protected final short flipFlag = 8192;
    protected final short stepSize = 5;
    /**
     * Stages cleared in the current run, 0 to 4. It indexes opponentOrder and raises the AI's
     * reach and odds in chooseAiMove, and once startRound raises it to 5 the final screen is
     * shown.
     */
    protected short stageIndex = 0;
    /**
     * Incremented by every startRound and reset to 0 by loadStage, so it is 1 during a stage's
     * first round. chooseAiMove uses it to widen the AI's reach and shorten its odds.
     */
    protected short roundNumber = 0;
    /**
     * 0, 1 or 2, cycled from the menu and shown as Easy, Normal or Hard. It is an input to all
     * three AI tuning values.
     */
    protected byte difficulty = 1;
    protected final long oneSecondMs = 1000L;
    /**
     * Graphics of the paint call in progress, stored by paint so the draw helpers need not take it
     * as a parameter. It is null until the first paint.
     */
    protected Graphics graphics = null;
    /**
     * Images of the current stage, filled by loadStage from resource 6 plus opponentIndex.
     * drawFight loops over the whole array, so its length decides how many layers it considers.
     */
    protected Image[] stageLayers = new Image[12];
    protected final short selectCount = 3;
    protected final short screenWidth = 176;
    protected final short screenHeight = 220;
    protected final short scrollStep = 4;
    /**
     * Added to a fighter's world x to get its screen x. clampScroll keeps it between 176 -
     * stageWidth and 0, which is -528 to 0 for the 704 px stage; startRound centres it at -264.
     */
    protected short scrollOffset = -88;
    /**
     * Width of the fighting area in world pixels, four screens wide.
     */
    protected short stageWidth = 704;
    /**
     * Cursor for both the main menu (0 to 7) and the pause menu (0 to 4). Because one field serves
     * both, the pause cursor starts wherever the main menu left it.
     */
    protected short menuIndex = 0;
    /**
     * Set to 1 or -1 by a down or up press so drawMenu slides the entries in from that side. A
     * value of 0, set after an entry is chosen, turns the slide off.
     */
    protected short menuDirection = 1;
    protected final short menuSpacing = 18;
    /**
     * Number of main menu entries; drawMenu and handleInput wrap menuIndex with it.
     */
    protected byte menuCount = 8;
    /**
     * System face, bold style, small size: the Font constants 0, 1 and 8.
     */
    protected Font font = Font.getFont(0, 1, 8);
    /**
     * While true, paint draws only the column wipe and handleInput ignores every key.
     * drawTransition clears it after 13 frames and resets frameCounter, so the screen underneath
     * starts its own timing at frame 0.
     */
    protected boolean transitioning = false;
    protected boolean stageCleared = false;
    protected boolean soundOff = false;
    /**
     * Values of gameState. The case labels in paint and handleInput use these names, which works
     * because final fields initialised with constants count as compile-time constants in Java.
     */
    protected final short stateTitle = 1;
    protected final short stateSplash = 2;
    protected final short stateMenu = 3;
    protected final short stateHelp = 4;
    protected final short stateAbout = 5;
    protected final short stateSelect = 6;
    protected final short stateVersus = 7;
    protected final short stateStageIntro = 8;
    protected final short stateFight = 9;
    protected final short statePauseMenu = 10;
    protected final short statePaused = 11;
    protected final short stateWin = 12;
    protected final short stateLoading = 13;
    /**
     * The current screen; paint, run and handleInput all switch on it.
     */
    protected short gameState = stateTitle;
    protected final short phaseIntro = 1;
    protected final short phaseFight = 2;
    protected final short phaseEnd = 3;
    /**
     * 1 gives one AI opponent, 2 is the tutorial (player power kept full, key prompts shown) and 3
     * lets chooseAiMove drive both fighters. The first three main menu entries pick it.
     */
    protected short gameMode = 1;
    /**
     * 0 is the countdown, 1 a one-paint step that records roundStartTime, 2 the live fight and 3
     * the round result. Combo input, AI, collisions and the timer only run in phase 2.
     */
    protected short fightPhase = 0;
    protected final short defaultSlot = 1;
    /**
     * Negative values are device key codes handled for navigation and soft keys. The positive ones
     * are the character codes of digit keys, from '0' = 48 to '9' = 57.
     */
    protected final short keyUp = -1;
    protected final short keyDown = -2;
    protected final short keyLeft = -3;
    protected final short keyRight = -4;
    protected final short keyFire = -5;
    protected final short keySoftLeft = -6;
    protected final short keySoftRight = -7;
    protected final short keyClear = -11;
    protected final short key0 = 48;
    protected final short key2 = 50;
    protected final short key5 = 53;
    protected final short key4 = 52;
    protected final short key6 = 54;
    protected final short key8 = 56;
    protected final short key9 = 57;
    /**
     * Holds only the most recent key. A new press overwrites it before handleInput runs, so at
     * most one key is handled per loop pass.
     */
    protected short lastKey = 0;
    /**
     * Set by KEYPRESSED and cleared by KEYRELEASED, or by handleInput on every screen except the
     * fight. In a fight a held key therefore stays pending and is recorded again on each pass.
     */
    protected boolean keyPending = false;
    /**
     * Result of the latest sequence comparison in matchComboInput. It also decides whether stale
     * keys are dropped at the end of that method.
     */
    protected boolean matchedCombo = false;
    /**
     * Cleared by resetGame and loadStage while they rebuild state, so key presses during loading
     * are ignored instead of being buffered.
     */
    protected boolean inputEnabled = true;
    /**
     * Start time of the current loop pass, used to work out how long to sleep.
     */
    protected long lastFrameTime = 0L;
    protected byte characterCount = 6;
    /**
     * Frame images per fighter. loadStage loads only the rows of the two fighters in play; the
     * other rows stay null.
     */
    protected Image[][] fighterFrames = new Image[this.characterCount][21];
    /**
     * Per fighter 26 int slots: 0 world x of the back edge, 1 feet y, 2 action, 3 frame within the
     * action, 4 and 5 current frame width and height, 6 facing (0 or 8192), 7 super combo running,
     * 8 super step, 9 x saved for the super, 10 blink count (player row only), 11 health 0..100,
     * 12 power 0..30, 13 attack start ms or 500000, 14 to 18 effect hitbox flag and rectangle, 19
     * hit latch, 20 mark kind, 21 damage trail, 22 effects on, 23 jump drift, 24 round result, 25
     * rounds won.
     */
    protected int[][] fighterStats = new int[this.characterCount][26];
    protected short playerIndex = 0;
    protected short opponentIndex = 5;
    /**
     * Recent fighting keys as decimal strings, oldest first, with at most 3 kept by recordKey.
     * comboTimes holds each key's press time at the same index, so both vectors must always be
     * added to and removed from together.
     */
    protected Vector comboKeys;
    protected Vector comboTimes;
    protected final short maxHealth = 100;
    protected final short maxPower = 30;
    /**
     * For each fighter and action, the frame image indices played in order. Action numbers used
     * everywhere: 0 idle, 1 and 2 walk, 3 jump, 4 to 8 attacks, 9 guard, 10 and 11 hit reactions,
     * 12 defeat.
     */
    byte[][][] fighterActions = new byte[this.characterCount][][];
    /**
     * For each fighter, action and frame, a {dx, dy} step applied once per frame. Both this table
     * and fighterActions are indexed by slot 3, so an action needs at least as many move entries
     * as image entries.
     */
    byte[][][][] fighterMoves = new byte[this.characterCount][][][];
    /**
     * Frame count shared by every timed screen and by the fight phases. Each state resets it when
     * handing over, so only one animation can use it at a time.
     */
    short frameCounter = 0;
    /**
     * Seconds left in the round, computed as 99 minus whole seconds since roundStartTime. It stays
     * 0 outside a live round, and the help screen uses that to tell whether it was opened from a
     * paused fight.
     */
    int roundTimer = 0;
    byte helpPage = 0;
    /**
     * Opponent chosen for each of the five stages. resetGame fills it with -1 so unplayed entries
     * never match a fighter index in pickOpponent's duplicate check.
     */
    byte[] opponentOrder = new byte[5];
    /**
     * Set when the fight goes from phase 1 to 2, and moved forward by the length of each pause so
     * paused time does not count toward the round.
     */
    long roundStartTime = 0L;
    /**
     * Time a pause began; the resume paths add now() minus this value to roundStartTime.
     */
    long pauseStartTime = 0L;
    short spareCounter = 0;
    /**
     * Shared screen image. The title loads its logo sheet here and clears it when it ends, the
     * splash loads its own picture, and the menu draws that same splash picture. Confirming a
     * fighter and hideNotify both null it again.
     */
    Image backdrop = null;
    /**
     * Timer digit images 0 to 9 from resource 14, indexed by digit value in drawNumber.
     */
    Image[] digitImages = new Image[10];
    Image hitMarkImage;
    /**
     * Row 0 holds small icons (resource 12), row 1 portraits (16) and row 2 other interface pieces
     * (17). Entries 12 and 13 of row 2 briefly hold the versus and win pictures.
     */
    Image[][] uiImages;
    String[] fighterNames;
    /**
     * Tutorial prompt shown by drawHint. matchComboInput advances it only when the action just
     * started equals hintIndex + 1.
     */
    int hintIndex;
    /**
     * Loaded by drawAbout from the title sheet and released when the About screen is left.
     */
    private Image logo;

    /**
     * Loads the interface images before the thread starts, because run's first repaint already
     * draws screens that read uiImages and hitMarkImage. The MIDlet is kept statically for
     * destroyApp.
     */
    public FightingRoseCanvas(FighterMIDlet fighterMIDlet) {
        this.hitMarkImage = loadFirstImage(13);
        this.uiImages = new Image[3][20];
        this.fighterNames = new String[]{"Qiqi", "Elena", "Margaret", "Emily", "Lena", "Ashley"};
        this.hintIndex = 0;
        this.logo = null;
        // Full-screen mode on the Canvas, so the whole 176x220 area the layout numbers refer to
        // can be drawn on.
        setFullScreenMode(true);
        midlet = fighterMIDlet;
        this.soundManager = new SoundManager(fighterMIDlet);
        this.uiImages[0] = loadImages(12);
        this.uiImages[1] = loadImages(16);
        this.uiImages[2] = loadImages(17);
        // soundOff is still false here, so the title music always starts; the check follows the
        // pattern used everywhere sound plays.
        if (!this.soundOff) {
            this.soundManager.stopMusic();
            this.soundManager.playMusic(6, 1);
        }
        // Started last, so the loop never runs against a canvas whose fields are not yet set.
        startThread();
    }

    /**
     * Game loop with one pass per frame until quit: input first, then the live-fight logic, then a
     * repaint forced to finish, then a sleep for whatever is left of frameDelay. An exception
     * stops the loop; it is printed, resetGame runs, and the MIDlet is destroyed just as on a
     * normal quit.
     */
    public void run() {
        try {
            while (!this.quit) {
                // Stamped before any work, so the sleep below takes the time this pass already
                // used off the frame budget.
                this.lastFrameTime = now();
                // Blink counter cycling 1..4
                if (this.fighterStats[this.playerIndex][10] < 4) {
                    this.fighterStats[this.playerIndex][10]++;
                } else {
                    this.fighterStats[this.playerIndex][10] = 1;
                }
                // Keys are acted on here on the game thread; KEYPRESSED only stores them.
                if (this.keyPending) {
                    handleInput();
                }
                switch (this.gameState) {
                    case stateFight:
                        // Only the live phase runs combos, AI, the timer and collisions. Countdown
                        // and result phases just repaint, and drawPhase moves them along from
                        // paint.
                        if (this.fightPhase == 2) {
                            // Player keys become an action before the AI chooses. In mode 3 the
                            // buffered keys are still matched, and chooseAiMove then also steers
                            // the player's fighter.
                            matchComboInput();
                            switch (this.gameMode) {
                                case 1:
                                    chooseAiMove(this.opponentIndex);
                                    break;
                                case 2:
                                    // In the tutorial, power is pinned at its maximum of 30 on
                                    // every pass, so the super combo's full-power check always
                                    // passes.
                                    this.fighterStats[this.playerIndex][12] = 30;
                                    break;
                                case 3:
                                    chooseAiMove(this.opponentIndex);
                                    chooseAiMove(this.playerIndex);
                                    break;
                                default:
                                    break;
                            }
                            // Example: 12,500 ms after roundStartTime this gives 99 - 12 = 87. It
                            // reaches 0 after 99 seconds, and checkRoundEnd then decides the round
                            // on health.
                            this.roundTimer = (int) (99 - ((now() - this.roundStartTime) / 1000));
                            // Runs after both sides have picked actions and before checkRoundEnd,
                            // so a hit that lands on this pass can end the round on the same pass.
                            resolveCollisions();
                            checkRoundEnd();
                        }
                        // serviceRepaints waits until the pending paint has run, so each pass
                        // normally completes one paint, and paint is where updateFighter advances
                        // the animations.
                        repaint();
                        serviceRepaints();
                        break;
                    default:
                        repaint();
                        serviceRepaints();
                        break;
                }
                long now = now();
                // Example: with frameDelay 80 and a pass that took 30 ms the thread sleeps 50 ms.
                // A pass that runs longer than frameDelay is not made up later.
                if (now - this.lastFrameTime < this.frameDelay) {
                    Thread.sleep(this.frameDelay - (now - this.lastFrameTime));
                }
            }
        } catch (Exception e) {
            System.out.println("The error is run()");
            e.printStackTrace();
            // Resets to the splash, but the loop has already been left, so run goes on to destroy
            // the MIDlet.
            resetGame();
        }
        // Reached after quit is set or after an exception; either way the application is
        // destroyed.
        midlet.destroyApp(true);
    }

    /**
     * Draws the current screen, with transitioning taking priority over gameState. In a fight,
     * paint also changes state: updateFighter moves and animates both fighters and drawPhase steps
     * the countdown and result timers, so these progress only as fast as paints happen.
     */
    public void paint(Graphics graphics) {
        try {
            // Saved for the helpers that draw through this.graphics.
            this.graphics = graphics;
            graphics.setFont(this.font);
            if (this.transitioning) {
                // The wipe replaces the screen for its 13 frames; gameState already names the
                // destination and is drawn once the wipe ends.
                drawTransition();
                return;
            }
            switch (this.gameState) {
                case stateTitle:
                    drawTitle();
                    return;
                case stateSplash:
                    drawSplash();
                    return;
                case stateMenu:
                    drawMenu();
                    return;
                case stateHelp:
                    drawHelp();
                    return;
                case stateAbout:
                    drawAbout("Fighting Rose", "1.0");
                    return;
                case stateSelect:
                    drawSelectScreen();
                    return;
                case stateVersus:
                    drawVersusIntro();
                    return;
                case stateStageIntro:
                    drawStageIntro();
                    return;
                case stateFight:
                    // Order matters. The stage comes first, then the opponent and the player so
                    // the player is drawn on top, then impact marks once both sprites have
                    // advanced (they read slot 3 minus one), and HUD and phase text last.
                    drawFight();
                    updateFighter(this.opponentIndex);
                    updateFighter(this.playerIndex);
                    // Slot 20 is non-zero only after resolveCollisions records a hit (1) or a
                    // guard (2); drawImpactMarks clears it again.
                    if (this.fighterStats[this.opponentIndex][20] != 0) {
                        drawImpactMarks(this.opponentIndex);
                    }
                    if (this.fighterStats[this.playerIndex][20] != 0) {
                        drawImpactMarks(this.playerIndex);
                    }
                    drawHud();
                    drawPhase();
                    return;
                case statePauseMenu:
                    drawPauseMenu();
                    return;
                case statePaused:
                    drawPausedScreen();
                    return;
                case stateWin:
                    drawWinScreen();
                    return;
                case stateLoading:
                    drawLoading();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the canvas stops being shown. A live fight switches to the pause screen and
     * notes the time so resuming can shift roundStartTime and the music stops. On the menu, the
     * app falls back to the splash, which reloads the backdrop the menu draws.
     */
    public void hideNotify() {
        if (this.gameState == this.stateFight && this.fightPhase == 2) {
            this.gameState = this.statePaused;
            this.pauseStartTime = now();
            if (!this.soundOff) {
                this.soundManager.stopMusic();
                return;
            }
            return;
        }
        // Setting frameCounter to 0 makes the splash show its full five frames before the menu
        // returns.
        if (this.gameState == this.stateMenu) {
            this.backdrop = null;
            this.frameCounter = 0;
            this.gameState = this.stateSplash;
        }
    }

    /**
     * Resets the clip to the whole 176x220 screen before filling, so it clears everything even
     * after an earlier narrower setClip.
     */
    protected void clearScreen(int i) {
        this.graphics.setColor(i);
        this.graphics.setClip(0, 0, 176, 220);
        this.graphics.fillRect(0, 0, 176, 220);
    }

    /**
     * Text anchored bottom-right (8 | 32 is RIGHT | BOTTOM) two pixels in from the corner. Callers
     * set stateLoading and force a repaint so this shows before slow work starts.
     */
    protected void drawLoading() {
        clearScreen(0);
        this.graphics.setColor(65280);
        this.graphics.drawString("Loading...", 174, 218, 8 | 32);
    }

    /**
     * Animates the title from pieces of one image. Each row of iArr is {source x, source y, width,
     * height, x offset, y offset}; a piece is drawn by clipping to its destination and drawing the
     * whole image shifted so the wanted region lands inside the clip. frameCounter drives the
     * timing, and at frame 69 the splash takes over.
     */
    protected void drawTitle() {
        int[][] iArr = {new int[]{0, 15, 85, 13, 16, 0}, new int[]{92, 0, 16, 14, 16, 0}, new int[]{0, 0, 89, 15, 14, 0}, new int[]{0, 28, 118, 10, 0, 70}};
        // Screen origin of the title block; every piece is placed relative to (29, 86).
        int i = 29;
        int i2 = 86;
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        // Loaded once and kept in backdrop until the title ends and clears it.
        if (null == this.backdrop) {
            this.backdrop = loadImage("/cwa.png");
        }
        int i3 = 0;
        while (i3 < iArr.length) {
            // Piece 1 is parked 500 px away except on frames 19 to 32, when it slides right 5 px
            // per frame from a base offset of 16. iArr is rebuilt on every call, so at frame 25
            // the offset is 16 + 7 * 5 = 51.
            if (i3 == 1) {
                if (this.frameCounter <= 18 || this.frameCounter >= 33) {
                    iArr[i3][4] = -500;
                } else {
                    iArr[i3][4] = iArr[i3][4] + ((this.frameCounter - 18) * 5);
                }
            } else if (i3 == 3) {
                // Piece 3 drops in. It is hidden through frame 40, then its y offset is 3 * (7 -
                // (frame - 40))^2 + 25, which is 133 at frame 41 and 52 at frame 44; from frame 45
                // on it stays at 25.
                if (this.frameCounter >= 45) {
                    iArr[i3][5] = 25;
                } else if (this.frameCounter <= 40 || this.frameCounter >= 47) {
                    iArr[i3][5] = -500;
                } else {
                    iArr[i3][5] = (3 * ((7 - (this.frameCounter - 40)) * (7 - (this.frameCounter - 40)))) + 25;
                }
            }
            // Clip to where the piece goes, then draw the whole sheet shifted by the piece's
            // source position. Anchor 20 is LEFT | TOP.
            this.graphics.setClip(i + iArr[i3][4], i2 + iArr[i3][5], iArr[i3][2], iArr[i3][3]);
            drawImage(this.backdrop, (i - iArr[i3][0]) + iArr[i3][4], (i2 - iArr[i3][1]) + iArr[i3][5], 20);
            if (i3 == 0) {
                // Piece 0 is covered in black (colour 0 set above) on frames 0 to 4. After that
                // the cover shrinks by a pixel from top and bottom each frame: at frame 8 it
                // starts 3 px down and is 13 - 6 = 7 px tall. At frame 12 the height is negative,
                // so nothing is filled.
                if (this.frameCounter < 5) {
                    this.graphics.fillRect(i + iArr[i3][4], i2 + iArr[i3][5], iArr[i3][2], iArr[i3][3]);
                } else if (this.frameCounter >= 5 && this.frameCounter < 13) {
                    this.graphics.fillRect(i + iArr[i3][4], (i2 + iArr[i3][5]) + (this.frameCounter - 5), iArr[i3][2], iArr[i3][3] - ((this.frameCounter - 5) * 2));
                }
            } else if (i3 == 12) {
                if (this.frameCounter < 10) {
                    this.graphics.fillRect(0, 0, 176, 220);
                }
            } else if (i3 == 3) {
                // The curtains cover the whole screen, so the clip is reset first.
                this.graphics.setClip(0, 0, 176, 220);
                // On frames 61 to 68, two black bars grow in from both sides by 11 px (176 / 16)
                // per frame, 44 px each at frame 64. At frame 69 they are 99 px each, overlapping
                // past the centre, and the title ends.
                if (this.frameCounter <= 60 || this.frameCounter >= 69) {
                    if (this.frameCounter == 69) {
                        this.graphics.fillRect(0, 0, (this.frameCounter - 60) * (176 / 16), 220);
                        this.graphics.fillRect(176 - (this.frameCounter - 60) * (176 / 16), 0, (this.frameCounter - 60) * (176 / 16), 220);
                        // The title's sheet is dropped so drawSplash can load its own image into
                        // the same field.
                        this.backdrop = null;
                        this.frameCounter = 0;
                        this.gameState = this.stateSplash;
                    }
                } else {
                    this.graphics.fillRect(0, 0, (this.frameCounter - 60) * (176 / 16), 220);
                    this.graphics.fillRect(176 - (this.frameCounter - 60) * (176 / 16), 0, (this.frameCounter - 60) * (176 / 16), 220);
                }
            }
            i3++;
        }
        this.frameCounter++;
    }

    /**
     * Shows the splash picture for five paints, then moves to the menu. The picture stays in
     * backdrop, where drawMenu uses it as its background.
     */
    protected void drawSplash() {
        if (this.backdrop == null) {
            this.backdrop = loadFirstImage(15);
        }
        clearScreen(0);
        // Anchor 4 | 16 is LEFT | TOP; the picture sits 6 px below the top edge.
        drawImage(this.backdrop, 0, 6, 4 | 16);
        this.frameCounter++;
        if (this.frameCounter > 4) {
            this.frameCounter = 0;
            // The hand-over to the menu is where memory collection is requested and the thread
            // yields, between two screens.
            System.gc();
            Thread.yield();
            this.gameState = this.stateMenu;
        }
    }

    /**
     * Final screen after all five stages. Its soft keys read Menu and Exit, and handleInput's
     * stateWin branch restarts from the splash or quits.
     */
    protected void drawWinScreen() {
        drawBackground();
        this.graphics.setColor(16777215);
        this.graphics.drawString("Congratulations", 88, 10, 1 | 16);
        this.graphics.drawString("Thank you for your", 88, 32, 1 | 16);
        this.graphics.drawString("participating\uff01", 88, 66, 1 | 16);
        this.graphics.drawString("Presented by (Example Games)", 88, 88, 1 | 16);
        drawSoftKeys(3, 4);
    }

    /**
     * Draws the main menu over the splash backdrop. Three consecutive entries (previous, current,
     * next) are laid out 18 px apart and slide 3 px per frame for six frames. The 144x17 clip at
     * (16, 192) only exposes the middle one, the entry at menuIndex.
     */
    protected void drawMenu() {
        String[] strArr = {"Fight", "Tutorial", "Beauties Show", "Help", "Level:", "Sound:", "About ", "Quit"};
        int i = 144;
        int i2 = 17;
        // Left edge of the visible strip, 88 - 72 = 16, so it is centred on the screen.
        int i3 = 88 - (144 / 2);
        int i4 = 192;
        // 3 px per frame, so six frames cover exactly one 18 px spacing.
        short s = 18 / 6;
        drawImage(this.backdrop, 0, 6, 4 | 16);
        // Clip first, then fill: only the strip at y 192 to 208 is cleared to black and the
        // backdrop stays visible elsewhere.
        this.graphics.setClip(i3, i4, 144, 17);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        String[] strArr2 = {"Level:Easy", "Level:Normal", "Level:Hard"};
        if (this.difficulty == 0) {
            strArr[4] = strArr2[0];
        } else if (this.difficulty == 1) {
            strArr[4] = strArr2[1];
        } else {
            strArr[4] = strArr2[2];
        }
        strArr[5] = this.soundOff ? "Sound:off" : "Sound:on";
        this.graphics.setFont(this.font);
        // Index of the entry before the current one, with wrap-around: menuIndex 0 gives 7.
        int i5 = this.menuIndex - 1 < 0 ? this.menuCount - 1 : this.menuIndex - 1;
        // Slide offset. With menuDirection 1 it is -18 at frame 0, so the entries are drawn 18 px
        // lower, and it reaches 0 at frame 6; with -1 they come from above. With direction 0 the
        // offset is 0 from the start.
        int i6 = ((-this.menuDirection) * 18) + (this.menuDirection * this.frameCounter * s);
        for (int i7 = 0; i7 < 3; i7++) {
            this.graphics.setColor(65280);
            // Wraps past the last entry: from i5 = 7 the three entries are 7, 0 and 1. Line tops
            // are 173 + 18 * i7 plus the slide, so only the middle line (i7 = 1) starts inside the
            // clip.
            this.graphics.drawString(strArr[i7 + i5 > this.menuCount - 1 ? (i7 + i5) - this.menuCount : i7 + i5], i3 + (i / 2), ((i4 + (i2 / 2)) - 27) + (i7 * 18) - i6, 16 | 1);
        }
        // Stops at 6 so the entries rest exactly in place.
        if (this.frameCounter < 6) {
            this.frameCounter++;
        }
    }

    /**
     * Wipe drawn over 13 paints: 12 black columns start every 14 px and column k is frameCounter +
     * k px wide, growing each frame until the previous picture is covered. Once frameCounter
     * passes 12 the wipe ends, and the real state draws on the next paint.
     */
    protected void drawTransition() {
        int i = 176 / 12;
        int i2 = 220 / 12;
        this.graphics.setColor(0);
        for (int i3 = 0; i3 < 12; i3++) {
            this.graphics.fillRect(i3 * i, 0, this.frameCounter + i3, 220);
        }
        this.frameCounter++;
        if (this.frameCounter > 12) {
            this.transitioning = false;
            this.frameCounter = 0;
            System.gc();
            Thread.yield();
        }
    }

    /**
     * Character select screen. It shows the highlighted fighter's large portrait, a row of six 26
     * px icons spaced 29 px apart at y 160 with a cursor frame 3 px up and left of the selected
     * one, and that fighter's profile lines at x 60, 20 px apart.
     */
    protected void drawSelectScreen() {
        this.graphics.setFont(this.font);
        int i2 = 30;
        int i3 = 153;
        int i4 = 3;
        int i5 = 160;
        int i6 = 26;
        int i7 = 26;
        String[][] strArr = {new String[]{"Birthday:", "29th August", "Age:17", "Height:165CM", "Weight:50KG", "Stature:86-63-90"}, new String[]{"Birthday:", "12th May ", "Age:16", "Height:175CM", "Weight:57KG", "Stature:96-66-94"}, new String[]{"Birthday:", "18th November", "Age:19", "Height:172CM", "Weight:50KG", "Stature:88-60-88"}, new String[]{"Birthday:", "24th June", "Age:17", "Height:168CM", "Weight:51KG", "Stature:90-62-90"}, new String[]{"Birthday:", "12th April", "Age:16", "Height:157CM", "Weight:43KG", "Stature:82-60-83"}, new String[]{"Birthday:", "8th September", "Age:18", "Height:170CM", "Weight:54KG", "Stature:95-65-95"}};
        drawBackground();
        drawImage(this.uiImages[1][this.playerIndex], i2, i3, 1 | 32);
        for (int i8 = 0; i8 < 6; i8++) {
            drawImage(this.uiImages[0][i8], ((i6 + 3) * i8) + i4, i5, 4 | 16);
        }
        // For playerIndex 2 the cursor goes to x = 2 * 29 + 3 - 3 = 58.
        drawImage(this.uiImages[2][4], ((this.playerIndex * (i6 + 3)) + i4) - 3, i5 - 3, 4 | 16);
        this.graphics.setColor(15756970);
        this.graphics.drawRect(0, 2, 175, 152);
        this.graphics.drawRect(1, 3, 173, 150);
        drawImage(this.uiImages[2][2], 58, i5 + i7 + 6, 4 | 16);
        drawImage(this.uiImages[2][3], 116, i5 + i7 + 6, 8 | 16);
        this.graphics.setColor(16777215);
        this.graphics.drawString(this.fighterNames[this.playerIndex], 110, 12, 1 | 16);
        // Profile rows come from the same index as the name, so the profile table and fighterNames
        // must stay in the same order.
        for (int i9 = 0; i9 < strArr[this.playerIndex].length; i9++) {
            this.graphics.drawString(strArr[this.playerIndex][i9], 60, 33 + (i9 * 20), 4 | 16);
        }
        drawSoftKeys(1, 2);
    }

    /**
     * Common backdrop for the menu-like screens: black, then the interface background image at the
     * top-left.
     */
    protected void drawBackground() {
        clearScreen(0);
        drawImage(this.uiImages[2][0], 0, 0, 4 | 16);
    }

    /**
     * Versus card shown for 12 paints before the fight. The picture is rebuilt from the resource
     * '/vs' (4,177 bytes, shift 5) on each call and released at the end, so it is not kept in
     * memory during the fight. The card itself is drawn only on frame 0.
     */
    protected void drawVersusIntro() {
        this.uiImages[2][12] = null;
        if (this.uiImages[2][12] == null) {
            this.uiImages[2][12] = Image.createImage(readResource("/vs", 5, 0, 4177), 0, 4177);
        }
        if (this.frameCounter == 0) {
            int i = 45;
            int i2 = 200;
            int i3 = 135;
            int i4 = 200;
            drawBackground();
            drawImage(this.uiImages[2][12], 88, 24, 16 | 1);
            drawImage(this.uiImages[1][this.playerIndex], i, i2, 1 | 32);
            // The opponent's portrait is mirrored (8192) so the two portraits face each other.
            drawImageFlip(this.uiImages[1][this.opponentIndex], i3, i4, 1 | 32, 8192);
            drawImage(this.uiImages[2][1], 0, 220, 4 | 32);
        }
        this.frameCounter++;
        // After 12 paints the fight starts; phase 0 then runs the countdown.
        if (this.frameCounter >= 12) {
            this.frameCounter = 0;
            this.gameState = this.stateFight;
        }
        this.uiImages[2][12] = null;
    }

    /**
     * Frame 0 loads the stage and both fighters through loadStage, which blocks this paint while
     * resources are read. Frames 1 to 16 show the stage name, picked by opponentIndex. After frame
     * 16 the versus card follows.
     */
    protected void drawStageIntro() {
        String[] strArr = {"China Restaurant", "Hawaii", "Club", "Hollywood Theater", "Tending Room", "Special Army' Barrack"};
        drawBackground();
        if (this.frameCounter == 0) {
            // loadStage ends in startRound, which sets frameCounter to 0, and the increment below
            // turns that into 1, so the name appears from the next paint.
            loadStage();
        } else {
            this.graphics.setColor(16777215);
            this.graphics.drawString(strArr[this.opponentIndex], 88, 110, 1 | 32);
        }
        this.frameCounter++;
        if (this.frameCounter > 16) {
            this.gameState = this.stateVersus;
            this.frameCounter = 0;
        }
    }

    /**
     * Title, version and text lines are stacked above a logo cut from the title sheet. iArr is
     * {source x, source y, width, height} of that piece, and the clip is set to an 85x13 box at
     * (46, 108) before the whole sheet is drawn shifted. Text bottoms sit at y 56, 76 and 96, and
     * the two lines below start at y 132 and 152.
     */
    protected void drawAbout(String str, String str2) {
        int[] iArr = {0, 15, 85, 13};
        if (null == this.logo) {
            this.logo = loadImage("/cwa.png");
        }
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 176, 220);
        this.graphics.setColor(16776960);
        this.graphics.drawString(str, 88, ((110 - (iArr[3] / 2)) - 8) - 40, 1 | 32);
        this.graphics.drawString("Version: " + str2, 88, ((110 - (iArr[3] / 2)) - 8) - 20, 1 | 32);
        this.graphics.drawString("www.gamestudio.example", 88, ((110 - (iArr[3] / 2)) - 8) - 0, 1 | 32);
        this.graphics.setClip(88 - (iArr[2] / 2), 110 - (iArr[3] / 2) + 4, iArr[2], iArr[3]);
        this.graphics.drawImage(this.logo, ((88 - (iArr[2] / 2)) - iArr[0]) + 0, ((110 - (iArr[3] / 2)) - iArr[1]) + 4, 4 | 16);
        this.graphics.setClip(0, 0, 176, 220);
        this.graphics.drawString("Copyright Example Games Ltd", 88, 110 + (iArr[3] / 2) + 16 + 0, 17);
        this.graphics.drawString("All Rights Reserved", 88, 110 + (iArr[3] / 2) + 16 + 20, 17);
    }

    /**
     * Draws page helpPage of eight. On every page the first line (the heading) and the last line
     * (the page number) are centred at x 88 and the rest are left-aligned at x 18. Rows are 24 px
     * apart from y 45, and the last line is red.
     */
    protected void drawHelp() {
        String[][] strArr = {new String[]{"Introduction", "   Six beautiful girls are", "fighting enthusiastic-", "ally!Seething,charming", "and erogenous!\u2026\u2026", "Page 1/8"}, new String[]{"Operation", "Forward: 6 Backward: 4", "Jump: 2     Defense: 4", "Punch: 5    Kick: 8", "Page 2/8"}, new String[]{this.fighterNames[0], "Throwing Plates: 0+5", "Half-moon Flash: 0+8", "Bur Kick: 0+0+5", "Super Combo: 0+0+8", "Page 3/8"}, new String[]{this.fighterNames[1], "Second Transfer: 0+5", "Kill Shot: 0+8", "Pounce: 0+0+5", "Super Combo: 0+0+8", "Page 4/8"}, new String[]{this.fighterNames[2], "Sneak Kourbash-", "Attack: 0+5", "Queen's Hard Knee: 0+8", "Crazy Kourbash: 0+0+5", "Super Combo: 0+0+8", "Page 5/8"}, new String[]{this.fighterNames[3], "Hip Strike: 0+5", "Heart Glamour: 0+8", "Flash Dancing: 0+0+5", "Super Combo: 0+0+8", "Page 6/8"}, new String[]{this.fighterNames[4], "Fatal Needle: 0+5", "Profound Injection: 0+8", "Crazy Needles: 0+0+5", "Super Combo: 0+0+8", "Page 7/8"}, new String[]{this.fighterNames[5], "Shot: 0+5", "Saber Onrush: 0+8", "Bazooka Attack: 0+0+5", "Super Combo: 0+0+8", "Page 8/8"}};
        drawBackground();
        for (int i2 = 0; i2 < strArr[this.helpPage].length; i2++) {
            this.graphics.setColor(i2 == strArr[this.helpPage].length - 1 ? 16711680 : 16777215);
            this.graphics.drawString(strArr[this.helpPage][i2], (i2 == strArr[this.helpPage].length - 1 || i2 == 0) ? 88 : 18, 45 + (i2 * 24), ((i2 == strArr[this.helpPage].length - 1 || i2 == 0) ? 1 : 4) | 16);
        }
        drawSoftKeys(0, 2);
    }

    /**
     * Label codes index strArr: 0 draws nothing on that side, then 1 OK, 2 Back, 3 Menu and 4
     * Exit. The left label is centred at x 22 next to an icon at the left edge; the right label is
     * centred at x 154 next to an icon anchored to the right edge (8 | 16).
     */
    protected void drawSoftKeys(int i, int i2) {
        String[] strArr = {"", "OK", "Back", "Menu", "Exit"};
        this.graphics.setColor(16777215);
        if (i != 0) {
            drawImage(this.uiImages[2][9], 2, 199, 4 | 16);
            this.graphics.drawString(strArr[i], 22, 199 - 1, 1 | 16);
        }
        if (i2 != 0) {
            drawImage(this.uiImages[2][8], 176 - 2, 199, 8 | 16);
            this.graphics.drawString(strArr[i2], 154, 199 - 1, 1 | 16);
        }
    }

    /**
     * Draws the stage behind the fighters. Both fighters are first kept in view by clampScroll,
     * then the stage picked by opponentIndex is painted as horizontal colour bands and then layers
     * in three parallax groups. The play area starts 32 px from the top, is 176 px tall and is
     * clipped to that rectangle.
     */
    protected void drawFight() {
        // For each stage and layer, the (x, y) placements of that layer's image. y is measured
        // from the top of the play area at 32.
        short[][][][] sArr = {{{{22, 32}}, {{0, 0}}, {{3, 39}, {156, 39}}, {{0, 83}, {82, 81}}, {{9, 95}, {132, 88}},
                {{40, 92}, {154, 93}}, {{0, 173}, {40, 173}, {98, 181}, {0, 195}, {48, 195}},
                {{0, 151}, {82, 164}, {82, 158}, {98, 169}}}, {{{0, 0}}, {{0, 79}}, {{0, 87}}, {{0, 134}}, {{0, 18}}},
                {{{0, 0}}},
                {{{0, 0}, {89, 0}}, {{15, 0}, {38, -4}}, {{145, -4}}, {{72, 106}},
                {{1, 128}, {58, 124}, {75, 133}, {114, 140}, {139, 125}}, {{5, 88}, {41, 88}, {109, 88}, {143, 88}}},
                {{{91, 0}}, {{0, 0}}, {{0, 109}, {44, 109}, {88, 109}, {132, 109}},
                {{0, 118}, {23, 118}, {46, 118}, {69, 118}, {92, 118}}, {{1, 101}, {63, 101}, {125, 101}}},
                {{{176, 1}}, {{0, 22}, {69, 22}, {138, 22}}, {{0, 138}, {88, 138}}}};
        // Width of each layer image per stage, used only to test whether a copy's right edge is on
        // screen.
        short[][] sArr2 = {{132, 170, 45, 48, 44, 40, 86, 79}, {170, 170, 170, 170, 90}, {170}, {88, 19, 19, 5, 15, 28},
                {83, 82, 44, 19, 51}, {62, 60, 70}};
        // Per stage, the layer-index limits of the parallax groups: layers below the first value
        // scroll at 1/6 speed, layers above the second at full speed, and the rest at 1/3 speed.
        // Stage 2's {-1, -1} puts every layer into the full-speed group.
        short[][] sArr3 = {{3, 3}, {1, 2}, {-1, -1}, {0, 0}, {0, 1}, {0, 0}};
        // Layers that may flicker. On the first of the four blink counts, a listed layer has a
        // 1-in-4 chance to end the stage drawing for that paint.
        short[][] sArr4 = {{12}, {1}, {12}, {12}, {20}, {20}};
        // Band colours per stage. iArr2 holds the band boundaries, one more entry than there are
        // colours, so band i spans iArr2[i] to iArr2[i+1]; stage 0 gets one band over rows 0 to
        // 107 and one over 107 to 176.
        int[][] iArr = {{12288120, 8340026}, {13026246}, {5457472, 3684408, 4210752, 3684408},
                {2707034, 1389382, 3958894, 6260636}, {4682863, 0}, {2040374, 3229027}};
        int[][] iArr2 = {{0, 107, 176}, {0, 176}, {0, 69, 71, 125, 176}, {0, 86, 112, 121, 176}, {0, 129, 176},
                {0, 128, 176}};
        // Called first so the camera has followed both fighters before anything is drawn with
        // scrollOffset.
        clampScroll(this.playerIndex);
        clampScroll(this.opponentIndex);
        short s = this.opponentIndex;
        int i = 32;
        clearScreen(0);
        // During a super combo the stage flashes instead of being drawn
        if (this.fighterStats[this.playerIndex][7] == 1 || this.fighterStats[this.opponentIndex][7] == 1) {
            // With the 1..4 blink count, counts 1 and 4 give black and 2 and 3 give red, so the
            // colour changes every two frames.
            this.graphics.setColor(modulo(this.fighterStats[this.playerIndex][10], 4) < 2 ? 0 : 16711680);
            this.graphics.fillRect(0, i, 176, 176);
            return;
        }
        // A full white frame replaces the stage on every even frame of either fighter's defeat
        // animation (action 12).
        if (this.fighterStats[this.playerIndex][2] == 12 && modulo(this.fighterStats[this.playerIndex][3], 2) == 0 || this.fighterStats[this.opponentIndex][2] == 12 && modulo(this.fighterStats[this.opponentIndex][3], 2) == 0) {
            this.graphics.setColor(16777215);
            this.graphics.fillRect(0, i, 176, 176);
            return;
        }
        this.graphics.setClip(0, i, 176, 176);
        // Band i fills from 32 + iArr2[i] to 32 + iArr2[i+1] across the full width.
        for (int i2 = 0; i2 < iArr[s].length; i2++) {
            this.graphics.setColor(iArr[s][i2]);
            this.graphics.fillRect(0, i + iArr2[s][i2], 176, iArr2[s][i2 + 1] - iArr2[s][i2]);
        }
        this.graphics.setClip(0, i, 176, 176);
        for (int i3 = 0; i3 < this.stageLayers.length; i3++) {
            // Far group: offset scrollOffset / 6 with two copies 176 px apart. With scrollOffset
            // -264 the far layers move -44 px, the middle group -88 px and the near group the full
            // -264. A copy is drawn only if its left or right edge lies strictly between 0 and
            // 176.
            if (i3 < sArr3[s][0]) {
                for (int i4 = 0; i4 < sArr[s][i3].length; i4++) {
                    for (int i5 = 0; i5 < 2; i5++) {
                        if ((this.scrollOffset / 6) + (i5 * 176) + sArr[s][i3][i4][0] < 176 && (this.scrollOffset / 6) + (i5 * 176) + sArr[s][i3][i4][0] > 0 || (this.scrollOffset / 6) + (i5 * 176) + sArr[s][i3][i4][0] + sArr2[s][i3] < 176 && (this.scrollOffset / 6) + (i5 * 176) + sArr[s][i3][i4][0] + sArr2[s][i3] > 0) {
                            drawImage(this.stageLayers[i3], (this.scrollOffset / 6) + (i5 * 176) + sArr[s][i3][i4][0], i + sArr[s][i3][i4][1], 4 | 16);
                        }
                    }
                }
            } else if (i3 > sArr3[s][1]) {
                for (int i6 = 0; i6 < sArr[s][i3].length; i6++) {
                    // Near group: four copies 176 px apart, which spans the 704 px stage.
                    for (int i7 = 0; i7 < 4; i7++) {
                        for (int i8 = 0; i8 < sArr4[s].length; i8++) {
                            // This return leaves drawFight entirely, so the flickering layer and
                            // every layer after it are skipped for this paint.
                            if (i3 == sArr4[s][i8] && this.fighterStats[this.playerIndex][10] == 1 && randomInt(4) == 1) {
                                return;
                            }
                        }
                        if ((this.scrollOffset + (i7 * 176) + sArr[s][i3][i6][0] < 176 && this.scrollOffset + (i7 * 176) + sArr[s][i3][i6][0] > 0) || (this.scrollOffset + (i7 * 176) + sArr[s][i3][i6][0] + sArr2[s][i3] < 176 && this.scrollOffset + (i7 * 176) + sArr[s][i3][i6][0] + sArr2[s][i3] > 0)) {
                            drawImage(this.stageLayers[i3], this.scrollOffset + (i7 * 176) + sArr[s][i3][i6][0], i + sArr[s][i3][i6][1], 4 | 16);
                        }
                    }
                }
            } else {
                // Middle group: offset scrollOffset / 3 with two copies.
                for (int i10 = 0; i10 < sArr[s][i3].length; i10++) {
                    for (int i11 = 0; i11 < 2; i11++) {
                        if ((this.scrollOffset / 3) + (i11 * 176) + sArr[s][i3][i10][0] < 176 && (this.scrollOffset / 3) + (i11 * 176) + sArr[s][i3][i10][0] > 0 || (this.scrollOffset / 3) + (i11 * 176) + sArr[s][i3][i10][0] + sArr2[s][i3] < 176 && (this.scrollOffset / 3) + (i11 * 176) + sArr[s][i3][i10][0] + sArr2[s][i3] > 0) {
                            drawImage(this.stageLayers[i3], (this.scrollOffset / 3) + (i11 * 176) + sArr[s][i3][i10][0], i + sArr[s][i3][i10][1], 4 | 16);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps fighter s and the camera in step. Slot 0 is the fighter's left edge when facing right
     * and its right edge when mirrored, matching the anchor used for drawing, so width slot 4 is
     * added or subtracted to get the other edge. The camera moves 4 px per call toward an edge
     * that has left the 176 px screen, and both camera and fighter are clamped to the stage.
     */
    protected void clampScroll(short s) {
        // Only the player's reference edge leaving the screen pulls the camera directly; the
        // opponent moves it only through the edge checks below.
        if (s == this.playerIndex && this.fighterStats[s][0] + this.scrollOffset < 0) {
            this.scrollOffset = (short) (this.scrollOffset + 4);
        }
        if (s == this.playerIndex && this.fighterStats[s][0] + this.scrollOffset > 176) {
            this.scrollOffset = (short) (this.scrollOffset - 4);
        }
        // Screen x of the fighter's right edge: x + width when facing right, x itself when
        // mirrored.
        if ((this.fighterStats[s][6] == 0 ? this.fighterStats[s][0] + this.fighterStats[s][4] + this.scrollOffset : this.fighterStats[s][0] + this.scrollOffset) > 176) {
            // Within one step of the right limit. With stageWidth 704 the limit is -528, so any
            // offset at or below -524 snaps to -528 and the fighter is pinned to the stage's right
            // end.
            if (this.scrollOffset <= (176 - this.stageWidth) + 4) {
                this.scrollOffset = (short) (176 - this.stageWidth);
                this.fighterStats[s][0] = this.fighterStats[s][6] == 0 ? this.stageWidth - this.fighterStats[s][4] : this.stageWidth;
            } else {
                this.scrollOffset = (short) (this.scrollOffset - 4);
            }
        } else if ((this.fighterStats[s][6] == 0 ? this.scrollOffset + this.fighterStats[s][0] : this.scrollOffset - this.fighterStats[s][4] + this.fighterStats[s][0]) <= 0) {
            // The fighter's left edge on screen reached 0. With the camera already at 0 the
            // fighter is pinned at the stage's left end; otherwise the camera steps 4 px right.
            if (this.scrollOffset >= 0) {
                this.scrollOffset = 0;
                this.fighterStats[s][0] = this.fighterStats[s][6] == 0 ? 0 : this.fighterStats[s][4];
            } else {
                this.scrollOffset = (short) (this.scrollOffset + 4);
            }
        }
        // Final clamp of world x. Facing right it stays within 0 and stageWidth - width; mirrored
        // it stays within width and stageWidth, because there x is the right edge.
        if (this.fighterStats[s][6] == 0) {
            if (this.fighterStats[s][0] <= 0) {
                this.fighterStats[s][0] = 0;
            } else if (this.fighterStats[s][0] >= this.stageWidth - this.fighterStats[s][4]) {
                this.fighterStats[s][0] = this.stageWidth - this.fighterStats[s][4];
            }
            // Keeps the offset from going positive; the mirrored branch below bounds it from the
            // other side instead.
            if (this.scrollOffset >= 0) {
                this.scrollOffset = 0;
                return;
            }
            return;
        }
        if (this.fighterStats[s][0] <= this.fighterStats[s][4]) {
            this.fighterStats[s][0] = this.fighterStats[s][4];
        } else if (this.fighterStats[s][0] >= this.stageWidth) {
            this.fighterStats[s][0] = this.stageWidth;
        }
        if (this.scrollOffset <= 176 - this.stageWidth) {
            this.scrollOffset = (short) (176 - this.stageWidth);
        }
    }

    /**
     * Advances fighter s by one animation frame and draws it. It ends a finished action (back to
     * idle, or into the result phase after the defeat animation), applies the frame's move, keeps
     * the fighter on the stage and the ground, turns both to face each other, and draws shadow,
     * sprite and any effect for the current action. Then it plays landing sounds, steps slot 3
     * and, during a super combo, chains the next action.
     */
    protected void updateFighter(short s) {
        // Sideways drift per jump frame for each character, applied toward the side in slot 23 (1
        // right, 2 left); for example, frame 4 of character 0 moves 13 px.
        short[][] sArr = {{9, 9, 11, 11, 13, 11, 11, 9, 9}, {9, 9, 11, 11, 13, 11, 11, 9, 9},
                {7, 7, 9, 9, 11, 9, 9, 7, 7}, {9, 9, 11, 11, 13, 11, 11, 9, 9}, {7, 7, 9, 9, 11, 9, 9, 7, 7},
                {9, 9, 11, 11, 13, 11, 11, 9, 9}};
        // Direction multiplier: +1 facing right, -1 mirrored. Attack moves and effect offsets are
        // multiplied by it.
        int i = this.fighterStats[s][6] == 0 ? 1 : -1;
        // The frame index has run past the end of the current action.
        if (this.fighterStats[s][3] >= this.fighterActions[s][this.fighterStats[s][2]].length) {
            // After the defeat animation the last frame is held, the result phase begins and
            // normal speed returns.
            if (this.fighterStats[s][2] == 12) {
                this.fightPhase = 3;
                this.frameDelay = 80;
                this.fighterStats[s][3] = this.fighterActions[s][this.fighterStats[s][2]].length - 1;
            } else {
                // Ending a walk copies that walk's first step into idle's dx, so idle keeps moving
                // the fighter 5 px per frame the same way until some other action finishes and
                // sets it back to 0. Only this load's arrays change, because loadFighterData
                // builds new ones each time.
                if (this.fighterStats[s][2] == 1) {
                    this.fighterMoves[s][0][0][0] = this.fighterMoves[s][1][0][0];
                } else if (this.fighterStats[s][2] == 2) {
                    this.fighterMoves[s][0][0][0] = this.fighterMoves[s][2][0][0];
                } else {
                    this.fighterMoves[s][0][0][0] = 0;
                }
                this.fighterStats[s][3] = 0;
                this.fighterStats[s][2] = 0;
                // 500000 marks no attack in progress in slot 13. resolveCollisions lets the
                // smaller start time win, and any real start time in a 99-second round is below
                // 99,000.
                this.fighterStats[s][13] = 500000;
                this.fighterStats[s][23] = 0;
                // Clears the effect hitbox so a finished effect can no longer hit.
                setHitbox(s, 0, 0, 0, 0, 0);
            }
        }
        // Slots 4 and 5 take the size of the frame about to be drawn; collision boxes and edge
        // clamps read them.
        this.fighterStats[s][4] = this.fighterFrames[s][this.fighterActions[s][this.fighterStats[s][2]][this.fighterStats[s][3]]].getWidth();
        this.fighterStats[s][5] = this.fighterFrames[s][this.fighterActions[s][this.fighterStats[s][2]][this.fighterStats[s][3]]].getHeight();
        // Actions 4 and up move along the facing direction and the jump (3) uses the drift table.
        // Idle and walks (0 to 2) add dx unchanged, so in world space action 1 always steps left
        // and action 2 right, whatever the facing.
        if (this.fighterStats[s][2] >= 4) {
            this.fighterStats[s][0] += this.fighterMoves[s][this.fighterStats[s][2]][this.fighterStats[s][3]][0] * i;
        } else if (this.fighterStats[s][2] == 3) {
            switch (this.fighterStats[s][23]) {
                case 1:
                    this.fighterStats[s][0] += sArr[s][this.fighterStats[s][3]];
                    break;
                case 2:
                    this.fighterStats[s][0] -= sArr[s][this.fighterStats[s][3]];
                    break;
                default:
                    break;
            }
        } else {
            this.fighterStats[s][0] += this.fighterMoves[s][this.fighterStats[s][2]][this.fighterStats[s][3]][0];
        }
        if (this.fighterStats[s][6] == 0) {
            // Facing right, x is held between 0 and stageWidth minus the opponent's width;
            // mirrored, x is held at least at this fighter's width plus the opponent's.
            this.fighterStats[s][0] = this.fighterStats[s][0] <= 0 ? 0 : this.fighterStats[s][0] >= this.stageWidth - this.fighterStats[opponentOf(s)][4] ? this.stageWidth - this.fighterStats[opponentOf(s)][4] : this.fighterStats[s][0];
        } else {
            this.fighterStats[s][0] = this.fighterStats[s][0] <= this.fighterStats[s][4] + this.fighterStats[opponentOf(s)][4] ? this.fighterStats[s][4] + this.fighterStats[opponentOf(s)][4] : this.fighterStats[s][0];
        }
        // Vertical step. A negative dy moves the sprite up, since y is its bottom edge.
        this.fighterStats[s][1] += this.fighterMoves[s][this.fighterStats[s][2]][this.fighterStats[s][3]][1];
        // Ground snaps: the last jump frame, frame length - 8 of actions 11 and 12 (frame 5 of
        // their 13), and every idle frame put the feet back on groundY.
        if (this.fighterStats[s][2] == 3 && this.fighterStats[s][3] == this.fighterActions[s][this.fighterStats[s][2]].length - 1) {
            this.fighterStats[s][1] = this.groundY;
        }
        if (this.fighterStats[s][2] == 11 && this.fighterStats[s][3] == this.fighterActions[s][this.fighterStats[s][2]].length - 8) {
            this.fighterStats[s][1] = this.groundY;
        }
        if (this.fighterStats[s][2] == 12 && this.fighterStats[s][3] == this.fighterActions[s][this.fighterStats[s][2]].length - 8) {
            this.fighterStats[s][1] = this.groundY;
        }
        if (this.fighterStats[s][2] == 0) {
            this.fighterStats[s][1] = this.groundY;
        }
        // Turn both fighters around once they have passed each other
        if (this.fighterStats[s][2] <= 3 && this.fighterStats[opponentOf(s)][2] <= 3 && (this.fighterStats[s][6] == 0 ? this.fighterStats[s][0] + (this.fighterStats[s][4] / 2) : this.fighterStats[s][0] - (this.fighterStats[s][4] / 2)) > (this.fighterStats[opponentOf(s)][6] == 0 ? this.fighterStats[opponentOf(s)][0] + (this.fighterStats[opponentOf(s)][4] / 2) : this.fighterStats[opponentOf(s)][0] - (this.fighterStats[opponentOf(s)][4] / 2)) && this.fighterStats[s][6] == 0) {
            // The anchor switches from LEFT to RIGHT with the flip, so adding the width keeps the
            // sprite where it was. The opponent is flipped the other way with the opposite
            // correction.
            this.fighterStats[s][6] = 8192;
            this.fighterStats[s][0] += this.fighterStats[s][4];
            this.fighterStats[opponentOf(s)][6] = 0;
            this.fighterStats[opponentOf(s)][0] -= this.fighterStats[opponentOf(s)][4];
            i = this.fighterStats[s][6] == 0 ? 1 : -1;
        }
        this.graphics.setColor(6710886);
        // Shadow ellipse that shrinks with height h = groundY - y: width 15 + (10 - h/8) and
        // height 4 + (5 - h/16), so 25x9 px when standing and 19x6 px at h = 48, placed under the
        // sprite's middle.
        this.graphics.fillArc(this.fighterStats[s][0] + this.scrollOffset + (((i * this.fighterStats[s][4]) / 2) - ((10 - ((this.groundY - this.fighterStats[s][1]) / 8)) + 2)), this.groundY - ((5 - ((this.groundY - this.fighterStats[s][1]) / 16)) + 1), 15 + (10 - ((this.groundY - this.fighterStats[s][1]) / 8)), 4 + (5 - ((this.groundY - this.fighterStats[s][1]) / 16)), 0, 360);
        // Feet on y, with a LEFT anchor facing right and a RIGHT anchor when mirrored, so x is
        // always the fighter's back edge.
        drawImageFlip(this.fighterFrames[s][this.fighterActions[s][this.fighterStats[s][2]][this.fighterStats[s][3]]], this.fighterStats[s][0] + this.scrollOffset, this.fighterStats[s][1], 32 | (this.fighterStats[s][6] == 0 ? 4 : 8), this.fighterStats[s][6]);
        int i2 = 0;
        int i3 = -100;
        int i4 = -100;
        int i5 = 0;
        // Slot 22 is set when an action starts and cleared by setAction or by drawImpactMarks
        // after a clash, so a special action's extra drawing stops once contact is resolved. Every
        // drawFighterFrame call also records the effect's hitbox.
        if (this.fighterStats[s][22] == 1) {
            switch (s) {
                case 0:
                    switch (this.fighterStats[s][2]) {
                        case 6:
                            // The last argument asks for the special sound on even frames only.
                            drawFighterFrame(s, i, 15, this.fighterStats[s][3] * 24, 33, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 7:
                            if (this.fighterStats[s][3] > 0) {
                                // Frames 1 and 2 use image 13 and frames 3 and 4 image 14, from
                                // (frame + 1) / 2 + 12.
                                int i6 = (13 + ((this.fighterStats[s][3] + 1) / 2)) - 1;
                                drawFighterFrame(s, i, i6, i6 == 13 ? 8 : 39, i6 == 13 ? 33 : 10, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (this.fighterStats[s][2]) {
                        case 6:
                            if (this.fighterStats[s][3] > 0) {
                                drawFighterFrame(s, i, 14, (this.fighterStats[s][3] + 1) * 24, 36, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            }
                            break;
                        case 8:
                            if (this.fighterStats[s][3] >= 3) {
                                drawFighterFrame(s, i, 15, (this.fighterStats[s][3] - 2) * 18, 6, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            } else {
                                drawFighterFrame(s, i, 16, 15, (3 - this.fighterStats[s][3]) * 48, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (this.fighterStats[s][2]) {
                        case 6: {
                            // Image 16 for frames 0 to 2, image 13 after that.
                            int i7 = this.fighterStats[s][3] / 3 == 0 ? 16 : 13;
                            drawFighterFrame(s, i, i7, i7 == 16 ? -8 : 52, i7 == 16 ? 20 : 1, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        }
                        case 8: {
                            // Alternates images 14 and 15 every two frames.
                            int modulo = 14 + modulo(this.fighterStats[s][3] / 2, 2);
                            drawFighterFrame(s, i, modulo, modulo == 14 ? -18 : -33, modulo == 14 ? 10 : 13, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (this.fighterStats[s][2]) {
                        case 6:
                            drawFighterFrame(s, i, 12, 25, 13, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 7:
                            drawFighterFrame(s, i, 10 + randomInt(2), this.fighterStats[s][3] * 15, 25 + randomInt(15), this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 8:
                            // Subtracts 255 / (frame + 1) from white: 255 at frame 0 and 63 at
                            // frame 3. The amount is below 256, so only the lowest (blue) byte
                            // changes.
                            this.graphics.setColor(16777215 - (255 / (this.fighterStats[s][3] + 1)));
                            // A full-height column centred 30 px ahead of the fighter that widens
                            // by 14 px per frame. At frame 3 it is 42 px wide and starts 21 px
                            // left of that centre. The same rectangle becomes the hitbox.
                            this.graphics.fillRect((this.fighterStats[s][0] + this.scrollOffset + (i * 30)) - (this.fighterStats[s][3] * 7), 0, 14 * this.fighterStats[s][3], 220);
                            setHitbox(s, 1, (this.fighterStats[s][0] + this.scrollOffset + (i * 30)) - (this.fighterStats[s][3] * 7), 0, 14 * this.fighterStats[s][3], 220);
                            this.graphics.setClip(0, 0, 176, 220);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    switch (this.fighterStats[s][2]) {
                        case 6:
                            if (this.fighterStats[s][3] > 1) {
                                drawFighterFrame(s, i, 13, this.fighterStats[s][3] * 24, 32, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                break;
                            }
                            drawFighterFrame(s, i, 10, 24, 10, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 7:
                            // Frame modulo 3 selects one of two effect images with its offsets.
                            switch (this.fighterStats[s][3] % 3) {
                                case 0:
                                    i2 = 14;
                                    i3 = 0;
                                    i4 = 55;
                                    break;
                                case 1:
                                case 2:
                                    i2 = 12;
                                    i3 = 37;
                                    i4 = 34;
                                    break;
                                default:
                                    break;
                            }
                            drawFighterFrame(s, i, i2, i3, i4, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 8:
                            switch (this.fighterStats[s][3] % 4) {
                                case 0:
                                    i2 = 10;
                                    i3 = 24;
                                    i4 = 10;
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    i2 = 13;
                                    i3 = ((this.fighterStats[s][3] % 4) + 1) * 24;
                                    i4 = 32;
                                    break;
                                default:
                                    break;
                            }
                            drawFighterFrame(s, i, i2, i3, i4, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    switch (this.fighterStats[s][2]) {
                        case 6:
                            if (this.fighterStats[s][3] > 1) {
                                drawFighterFrame(s, i, 19, this.fighterStats[s][3] * 24, 48, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                break;
                            }
                            drawFighterFrame(s, i, 15, 39, 44, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                            break;
                        case 7:
                            switch (this.fighterStats[s][3]) {
                                case 1:
                                case 2:
                                    drawFighterFrame(s, i, 13, 31, 18, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                    break;
                                case 4:
                                    drawFighterFrame(s, i, 14, 12, 27, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                    break;
                                case 6:
                                case 7:
                                    drawFighterFrame(s, i, 13, 25, -20, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            switch (this.fighterStats[s][3]) {
                                case 0:
                                    break;
                                case 1:
                                    // Last argument 0: this effect plays no sound.
                                    drawFighterFrame(s, i, 20, 57, 39, 0);
                                    break;
                                default:
                                    drawFighterFrame(s, i, ((this.fighterStats[s][3] - 2) % 3) + 16, 13 + randomInt(13), -3, 0);
                                    drawFighterFrame(s, i, 7, this.fighterStats[s][3] * 24, 38, this.fighterStats[s][3] % 2 == 0 ? 1 : 0);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Landing sound on frames 5 and 9 of the hit-reaction and defeat actions (11 and 12) and
        // on frame 8 of a jump.
        if (this.fighterStats[s][2] > 10 && (this.fighterStats[s][3] == 5 || this.fighterStats[s][3] == 9) && !this.soundOff) {
            this.soundManager.stopSound();
            this.soundManager.playFallSound();
        }
        if (this.fighterStats[s][2] == 3 && this.fighterStats[s][3] == 8 && !this.soundOff) {
            this.soundManager.stopSound();
            this.soundManager.playFallSound();
        }
        // Next frame. The end-of-action check at the top of the next call handles running past the
        // end.
        this.fighterStats[s][3]++;
        // During a super combo the fighter is placed each frame one and a quarter opponent widths
        // from the opponent's x, on the side it faces from.
        if (this.fighterStats[s][7] == 1) {
            // Action sequence of each fighter's super combo; entry 0 is the idle action it starts
            // in. Row 0, for example, plays actions 4, 5, 6, 6, 7, 5 and 8 in turn.
            short[][] sArr2 = {{0, 4, 5, 6, 6, 7, 5, 8}, {0, 4, 5, 4, 5, 4, 5, 7}, {0, 4, 5, 4, 4, 4, 6, 7},
                    {0, 5, 6, 5, 4, 5, 4, 8}, {0, 4, 5, 6, 4, 5, 4, 8}, {0, 6, 4, 7, 5, 8, 6, 8}};
            this.fighterStats[s][0] = this.fighterStats[opponentOf(s)][0] - i * (this.fighterStats[opponentOf(s)][4] + this.fighterStats[opponentOf(s)][4] / 4);
            // When the current action's last frame has played, the super moves to its next step.
            // It re-opens the hit latch so each step can land one hit and turns effects back on.
            if (this.fighterStats[s][3] == this.fighterActions[s][this.fighterStats[s][2]].length) {
                this.fighterStats[s][3] = 0;
                this.fighterStats[s][19] = 0;
                this.fighterStats[s][22] = 1;
                this.fighterStats[s][8]++;
                // After the last step the counter equals the row length of 8. The super ends, the
                // fighter returns to its saved x (slot 9), and the opponent is thrown into action
                // 11.
                if (this.fighterStats[s][8] == sArr2[s].length) {
                    this.fighterStats[s][7] = 0;
                    this.fighterStats[s][8] = 0;
                    this.fighterStats[s][2] = 0;
                    this.fighterStats[s][0] = this.fighterStats[s][9];
                    this.fighterStats[s][19] = 0;
                    this.fighterStats[opponentOf(s)][2] = 11;
                    this.fighterStats[opponentOf(s)][3] = 0;
                    return;
                }
                this.fighterStats[s][2] = sArr2[s][this.fighterStats[s][8]];
            }
        }
    }

    /**
     * Draws effect image i3 of fighter i offset i4 px along direction i2 and i5 px above its feet,
     * mirrored with the fighter. The same rectangle is stored in screen coordinates as the active
     * hitbox (slots 14 to 18). When mirrored, the image's right edge is at the computed x, so the
     * box's left edge is x minus the image width.
     */
    protected void drawFighterFrame(int i, int i2, int i3, int i4, int i5, int i6) {
        if (i6 == 1 && !this.soundOff) {
            this.soundManager.stopSound();
            this.soundManager.playSpecialSound();
        }
        drawImageFlip(this.fighterFrames[i][i3], this.fighterStats[i][0] + this.scrollOffset + i2 * i4, this.fighterStats[i][1] - i5, (this.fighterStats[i][6] == 0 ? 4 : 8) | 32, this.fighterStats[i][6]);
        setHitbox(i, 1, this.fighterStats[i][6] == 0 ? this.fighterStats[i][0] + this.scrollOffset + i2 * i4 : this.fighterStats[i][0] + this.scrollOffset + i2 * i4 - this.fighterFrames[i][i3].getWidth(), (this.fighterStats[i][1] - i5) - this.fighterFrames[i][i3].getHeight(), this.fighterFrames[i][i3].getWidth(), this.fighterFrames[i][i3].getHeight());
    }

    /**
     * Tutorial prompt over a black strip at y 64 to 83. The text is green on blink counts 3 and 4
     * and yellow on 1 and 2. The prompt list follows action order, so entry k names the keys for
     * action k + 1.
     */
    protected void drawHint() {
        String[] strArr = {" 4", " 6", " 2", " 5", " 8", " 0, 5", " 0, 8", " 0, 0, 5", " 0, 0, 8", " "};
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 64, 176, 20);
        this.graphics.setColor(this.fighterStats[this.playerIndex][10] > 2 ? 65280 : 16776960);
        this.graphics.drawString("Please press: " + strArr[this.hintIndex], 88, 65, 1 | 16);
    }

    /**
     * Draws the hit or guard mark for fighter s after a clash. With an effect hitbox (slot 14 = 1)
     * the mark goes to that box's centre, and the box and effect flags are cleared. Otherwise the
     * table gives, per fighter and frame image, a strike area {x offset, y offset, width, height}
     * relative to the sprite, and a non-zero height means that frame has one.
     */
    protected void drawImpactMarks(short s) {
        short[][][] sArr = {{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {32, 8, 23, 13}, {34, 0, 22, 27}, {34, 0, 28, 27}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {24, 3, 19, 23}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {33, 8, 13, 16}, {0, 0, 0, 0}, {0, 0, 69, 26},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {34, 5, 19, 19}, {17, 1, 9, 25}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {29, 0, 25, 28}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {22, 5, 38, 27}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {27, 3, 28, 20},
                {0, 0, 0, 0}, {0, 0, 0, 0}},
                {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {27, 1, 24, 57}, {0, 0, 0, 0}, {27, 0, 28, 35},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}},
                {{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {32, 6, 26, 33}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {21, 0, 20, 40}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
                {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}};
        int i = this.fighterStats[s][6] == 0 ? 1 : -1;
        // updateFighter has already advanced slot 3 during this paint, so the frame just drawn is
        // one back, never below 0.
        int i2 = (this.fighterStats[s][3] - 1) < 0 ? 0 : this.fighterStats[s][3] - 1;
        if (this.fighterStats[s][14] == 1) {
            if (this.fighterStats[s][20] == 1) {
                drawHitMark(this.fighterStats[s][15] + (this.fighterStats[s][17] / 2), this.fighterStats[s][16] + (this.fighterStats[s][18] / 2));
            } else if (this.fighterStats[s][20] == 2) {
                drawGuardMark(this.fighterStats[s][15] + (this.fighterStats[s][17] / 2), this.fighterStats[s][16] + (this.fighterStats[s][18] / 2), -858993460);
            }
            this.fighterStats[s][14] = 0;
            this.fighterStats[s][22] = 0;
        } else if (sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][3] != 0) {
            if (this.fighterStats[s][20] == 1) {
                // Mark x is the far edge of the strike area along the facing direction, and y is
                // the area's middle measured from the sprite top. Example: facing right at screen
                // x 100 with entry {32, 8, 23, 13}, x = 100 + 32 + 23 = 155.
                drawHitMark(this.scrollOffset + this.fighterStats[s][0] + (i * sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][0]) + (i * sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][2]), ((this.fighterStats[s][1] - this.fighterStats[s][5]) + sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][1]) + (sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][3] / 2));
            } else if (this.fighterStats[s][20] == 2) {
                drawGuardMark(this.scrollOffset + this.fighterStats[s][0] + (i * sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][0]) + (i * sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][2]), ((this.fighterStats[s][1] - this.fighterStats[s][5]) + sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][1]) + (sArr[s][this.fighterActions[s][this.fighterStats[s][2]][i2]][3] / 2), 1717986918);
            }
        }
        // Cleared so each recorded hit or guard gets its mark on one paint only.
        this.fighterStats[s][20] = 0;
    }

    /**
     * Centres the hit image on the point (HCENTER | VCENTER).
     */
    protected void drawHitMark(int i, int i2) {
        drawImage(this.hitMarkImage, i, i2, 1 | 2);
    }

    /**
     * Fills a 12x18 ellipse centred on the point in the given colour and plays the guard sound.
     */
    protected void drawGuardMark(int i, int i2, int i3) {
        this.graphics.setColor(i3);
        this.graphics.fillArc(i - 6, i2 - 8, 12, 18, 0, 360);
        if (!this.soundOff) {
            this.soundManager.stopSound();
            this.soundManager.playGuardSound();
        }
    }

    /**
     * Draws the top health bars, power gauges, portraits, round-win dots and timer. Player
     * elements sit on the left; the opponent's are mirrored on the right, and its bars drain
     * toward the right edge. The damage trail in slot 21 also decays by one per paint here.
     */
    protected void drawHud() {
        int i = 83;
        int i2 = 7;
        int i3 = 32;
        int i4 = 3;
        int i5 = 83;
        int i6 = 7;
        int i7 = (176 - 83) - 35;
        int i8 = 23;
        int i9 = 69;
        int i10 = 6;
        int i11 = 3;
        int i12 = (220 - 6) - 4;
        int i13 = 69;
        int i14 = 6;
        int i15 = ((176 - 69) - 1) - 3;
        int i16 = (220 - 6) - 4;
        this.graphics.setClip(0, 0, 176, 220);
        drawImage(this.uiImages[2][5], 0, 0, 4 | 16);
        // The red part of a bar is health plus trail, so a hit leaves a red strip that shrinks one
        // point per paint until the trail reaches 0.
        this.fighterStats[this.playerIndex][21]--;
        this.fighterStats[this.playerIndex][21] = this.fighterStats[this.playerIndex][21] <= 0 ? 0 : this.fighterStats[this.playerIndex][21];
        this.fighterStats[this.opponentIndex][21]--;
        this.fighterStats[this.opponentIndex][21] = this.fighterStats[this.opponentIndex][21] <= 0 ? 0 : this.fighterStats[this.opponentIndex][21];
        this.graphics.setColor(16711680);
        // Width scales 0..100 to 0..80 px: health 50 with trail 7 gives 57 * 80 / 100 = 45 px.
        this.graphics.fillRect(i3 + 2, i4 + 2, (this.fighterStats[this.playerIndex][11] + this.fighterStats[this.playerIndex][21]) * (i - 3) / 100, i2 - 3);
        // Right-aligned at x 140 (i7 - 1 + i5): at 50 health the 40 px fill starts at x 100.
        this.graphics.fillRect((i7 - 1) + i5 - (((this.fighterStats[this.opponentIndex][11] + this.fighterStats[this.opponentIndex][21]) * (i5 - 3)) / 100), i8 + 2, ((this.fighterStats[this.opponentIndex][11] + this.fighterStats[this.opponentIndex][21]) * (i5 - 3)) / 100, i6 - 3);
        this.graphics.setColor(16776960);
        this.graphics.fillRect(i3 + 2, i4 + 2, (this.fighterStats[this.playerIndex][11] * (i - 3)) / 100, i2 - 3);
        this.graphics.fillRect((i7 - 1) + i5 - ((this.fighterStats[this.opponentIndex][11] * (i5 - 3)) / 100), i8 + 2, (this.fighterStats[this.opponentIndex][11] * (i - 3)) / 100, i6 - 3);
        drawImage(this.uiImages[2][7], i3, i4 - 1, 4 | 16);
        drawImageFlip(this.uiImages[2][7], i7 - 2, i8 - 1, 4 | 16, 8192);
        this.graphics.setColor(4463580);
        // Power bar scales 0..30 to 0..66 px, so 25 power gives 55 px.
        this.graphics.fillRect(i11 + 2, i12 + 2, (this.fighterStats[this.playerIndex][12] * (i9 - 3)) / 30, i10 - 3);
        this.graphics.fillRect(i15 + i13 - ((this.fighterStats[this.opponentIndex][12] * (i13 - 3)) / 30) - 1, i16 + 2, (this.fighterStats[this.opponentIndex][12] * (i13 - 3)) / 30, i14 - 3);
        this.graphics.setColor(this.fighterStats[this.playerIndex][10] == 1 ? 4463580 : 6750156);
        // Each full 10 points of power also draws a 22 px segment, 23 px apart, that flashes with
        // the blink count; 25 power lights two.
        for (int i17 = 0; i17 < this.fighterStats[this.playerIndex][12] / 10; i17++) {
            this.graphics.fillRect(i11 + 2 + (i17 * (((i9 - 3) / 3) + 1)), i12 + 2, (i9 - 3) / 3, i10 - 3);
        }
        for (int i18 = 0; i18 < this.fighterStats[this.opponentIndex][12] / 10; i18++) {
            this.graphics.fillRect(i15 + i13 - (i18 * (((i13 - 3) / 3) + 1)) - (((i13 - 3) / 3) + 1), i16 + 2, (i13 - 3) / 3, i14 - 3);
        }
        drawImage(this.uiImages[2][6], i11 - 1, i12 - 1, 4 | 16);
        drawImageFlip(this.uiImages[2][6], i15 - 4, i16 - 1, 4 | 16, 8192);
        // Portraits are clipped to 26x26 boxes in the top corners.
        this.graphics.setClip(2, 3, 26, 26);
        drawImage(this.uiImages[0][this.playerIndex], 15, 3, 1 | 16);
        this.graphics.setClip(147, 3, 26, 26);
        drawImageFlip(this.uiImages[0][this.opponentIndex], 160, 3, 1 | 16, 8192);
        this.graphics.setClip(0, 0, 176, 220);
        this.graphics.setColor(16711680);
        int i19 = 0;
        // One 5x5 red square per round won, 7 px apart, starting at x 32 on the player's side and
        // from x 138 leftward for the opponent.
        while (i19 < this.fighterStats[this.playerIndex][25]) {
            this.graphics.fillRect(i3 + (i19 * 7), 14, 5, 5);
            i19++;
        }
        int i20 = 0;
        while (i20 < this.fighterStats[this.opponentIndex][25]) {
            this.graphics.fillRect(138 - (i20 * 7), 14, 5, 5);
            i20++;
        }
        // Digits are drawn right to left from x 88, and a timer of 0 draws nothing.
        drawNumber(this.graphics, this.roundTimer, this.roundTimer < 100 ? 88 : 92, 9);
    }

    /**
     * Five entries laid out diagonally, each row 24 px lower and 18 px further left. The
     * highlighted background (image 11) sits behind the entry at menuIndex and image 10 behind the
     * others.
     */
    protected void drawPauseMenu() {
        String[] strArr = {"Resume", "Menu", "Sound:", "Help", "Exit"};
        drawBackground();
        strArr[2] = this.soundOff ? "Sound:off" : "Sound:on";
        this.graphics.setColor(16777215);
        for (int i = 0; i < strArr.length; i++) {
            drawImage(this.uiImages[2][i == this.menuIndex ? 11 : 10], 128 - (i * 18), (48 + (i * 24)) - 4, 1 | 16);
            this.graphics.drawString(strArr[i], 136 - (i * 18), 43 + (i * 24), 1 | 16);
        }
        drawSoftKeys(1, 2);
    }

    /**
     * Plain pause: only the right soft key, labelled Back, resumes from here.
     */
    protected void drawPausedScreen() {
        drawBackground();
        drawImage(this.uiImages[2][11], 88, 96, 1 | 16);
        this.graphics.setColor(16777215);
        this.graphics.drawString("Pause...", 88, 95, 1 | 16);
        drawSoftKeys(0, 2);
    }

    /**
     * Draws a positive value i right-aligned at x i2, one 7 px step left per digit starting with
     * the last digit: 87 draws 7 at x 88 and 8 at x 81. Zero or a negative value draws nothing.
     * Drawing goes through this.graphics rather than the passed Graphics.
     */
    protected void drawNumber(Graphics graphics, int i, int i2, int i3) {
        int i4 = i;
        int i5 = 0;
        while (i4 > 0) {
            drawImage(this.digitImages[i4 >= 10 ? modulo(i4, 10) : i4], i2 - (i5 * 7), i3, 0);
            i4 /= 10;
            i5++;
        }
    }

    /**
     * Moves the round through countdown, start, live and result, once per paint. Countdown and
     * result timings count paints, so they follow the frame rate rather than the clock.
     */
    protected void drawPhase() {
        switch (this.fightPhase) {
            case 0:
                this.graphics.setColor(16711680);
                this.graphics.drawString("Ready...", 88, 104, 1 | 32);
                // Shows 3 for frames 0 to 7, 2 for 8 to 15 and 1 for 16 to 23. At 24 the phase
                // advances and the music for opponentIndex starts.
                this.graphics.drawString(String.valueOf(3 - (this.frameCounter / 8)), 88, 122, 1 | 32);
                this.frameCounter++;
                if (this.frameCounter < 24) {
                    return;
                }
                this.fightPhase = 1;
                this.frameCounter = 0;
                if (this.soundOff) {
                    return;
                }
                this.soundManager.stopMusic();
                this.soundManager.playMusic(this.opponentIndex, -1);
                return;
            case 1:
                // The start time is taken here, on the paint after the countdown, so the 99-second
                // timer begins only once fighting is possible.
                this.fightPhase = 2;
                this.roundStartTime = now();
                this.frameCounter = 0;
                return;
            case 2:
                // Only the tutorial shows key prompts.
                if (this.gameMode != 2) {
                    return;
                }
                drawHint();
                return;
            case 3:
                // The round win is counted once, on frame 1 of the result. The player's slot 24 is
                // 1 after a win and 2 after a loss.
                if (this.frameCounter == 1) {
                    if (this.fighterStats[this.playerIndex][24] == 2) {
                        this.fighterStats[this.opponentIndex][25]++;
                    } else if (this.fighterStats[this.playerIndex][24] == 1) {
                        this.fighterStats[this.playerIndex][25]++;
                    }
                }
                // Frames 0 to 11 show the win or lose text. Frames 12 to 24 show the match
                // winner's card only if someone has two round wins; otherwise frameCounter jumps
                // to 25. After frame 24 the screen is blank, and frame 26 starts the next round.
                if (this.frameCounter >= 12) {
                    if (this.frameCounter > 24) {
                        clearScreen(0);
                    } else if (this.fighterStats[this.playerIndex][25] == 2 || this.fighterStats[this.opponentIndex][25] == 2) {
                        this.uiImages[2][13] = null;
                        if (this.uiImages[2][13] == null) {
                            // '/win' is rebuilt with the same shift of 5 (6,597 bytes) on each
                            // paint and released right after drawing.
                            this.uiImages[2][13] = Image.createImage(readResource("/win", 5, 0, 6597), 0, 6597);
                        }
                        drawBackground();
                        drawImage(this.uiImages[1][this.fighterStats[this.playerIndex][24] == 1 ? this.playerIndex : this.opponentIndex], 88, 36, 1 | 16);
                        drawImage(this.uiImages[2][1], 0, 220, 4 | 32);
                        drawImage(this.uiImages[2][13], 24, 80, 4 | 16);
                        this.uiImages[2][13] = null;
                    } else {
                        this.frameCounter = 25;
                    }
                } else {
                    this.graphics.setColor(16711680);
                    this.graphics.drawString(this.fighterStats[this.playerIndex][24] == 1 ? "You Win!" : "You Lose!", 88, 104, 1 | 32);
                }
                this.frameCounter++;
                if (this.frameCounter != 26) {
                    return;
                }
                if (!this.soundOff) {
                    this.soundManager.stopMusic();
                }
                // startRound also decides whether the stage is won, the game is lost, or another
                // round follows.
                startRound();
                return;
            default:
                return;
        }
    }

    /**
     * Stores fighter i's effect hitbox: slot 14 is the on/off flag and slots 15 to 18 are x, y,
     * width and height in screen coordinates, already including scrollOffset, so resolveCollisions
     * can compare them directly with on-screen body boxes.
     */
    protected void setHitbox(int i, int i2, int i3, int i4, int i5, int i6) {
        this.fighterStats[i][14] = i2;
        this.fighterStats[i][15] = i3;
        this.fighterStats[i][16] = i4;
        this.fighterStats[i][17] = i5;
        this.fighterStats[i][18] = i6;
    }

    /**
     * Applies one hit by attacker s, at most once per action: slot 19 latches after a hit and is
     * cleared when a new action or super step starts. Damage comes from the attacker's row indexed
     * by action - 4, so only actions 4 to 9 count. Example: fighter 0 in action 6 reads 14, so the
     * opponent loses 7 health, the attacker gains 14 / 8 = 1 power and the defender 14 / 4 = 3,
     * each capped at 30.
     */
    protected void applyHit(short s) {
        // Damage values per attacker for actions 4 to 9; the entry index is action - 4.
        byte[][] bArr = {new byte[]{6, 10, 14, 20, 30, 30}, new byte[]{8, 8, 16, 18, 30, 32}, new byte[]{6, 10, 12, 22, 32, 32}, new byte[]{8, 12, 16, 20, 28, 30}, new byte[]{8, 10, 16, 18, 30, 28}, new byte[]{6, 8, 18, 22, 32, 32}};
        if (this.fighterStats[s][2] - 4 >= 0 && this.fighterStats[s][2] - 4 < bArr[s].length && this.fighterStats[s][19] == 0) {
            if (!this.soundOff) {
                this.soundManager.stopSound();
                this.soundManager.playHitSound();
            }
            // Latched first, so further overlap during the same action deals no more damage.
            this.fighterStats[s][19] = 1;
            this.fighterStats[opponentOf(s)][11] -= bArr[s][this.fighterStats[s][2] - 4] / 2;
            this.fighterStats[opponentOf(s)][11] = this.fighterStats[opponentOf(s)][11] <= 0 ? 0 : this.fighterStats[opponentOf(s)][11];
            // The trail grows by the same amount unless health has just reached 0.
            this.fighterStats[opponentOf(s)][21] += this.fighterStats[opponentOf(s)][11] <= 0 ? 0 : bArr[s][this.fighterStats[s][2] - 4] / 2;
            this.fighterStats[s][12] += bArr[s][this.fighterStats[s][2] - 4] / 8;
            this.fighterStats[s][12] = this.fighterStats[s][12] >= 30 ? 30 : this.fighterStats[s][12];
            this.fighterStats[opponentOf(s)][12] += bArr[s][this.fighterStats[s][2] - 4] / 4;
            this.fighterStats[opponentOf(s)][12] = this.fighterStats[opponentOf(s)][12] >= 30 ? 30 : this.fighterStats[opponentOf(s)][12];
        }
    }

    /**
     * Decides the round once it is over. On time-out the player wins only with strictly more
     * health, so a tie goes to the opponent. On a knockout it starts the loser's defeat animation
     * (action 12) at 300 ms per frame, and phase 3 begins only when updateFighter finishes that
     * animation.
     */
    protected void checkRoundEnd() {
        if (this.roundTimer <= 0) {
            if (this.fighterStats[this.playerIndex][11] > this.fighterStats[this.opponentIndex][11]) {
                this.fighterStats[this.playerIndex][24] = 1;
                this.fighterStats[this.opponentIndex][24] = 2;
            } else {
                this.fighterStats[this.playerIndex][24] = 2;
                this.fighterStats[this.opponentIndex][24] = 1;
            }
            this.fightPhase = 3;
            this.frameCounter = 0;
        } else if (this.fighterStats[this.playerIndex][11] <= 0) {
            this.fighterStats[this.playerIndex][24] = 2;
            this.fighterStats[this.opponentIndex][24] = 1;
            // The defeat animation waits until no super combo is running and is not restarted once
            // it has begun; meanwhile the result slots are rewritten on every pass.
            if (this.fighterStats[this.playerIndex][7] != 0 || this.fighterStats[this.opponentIndex][7] != 0 || this.fighterStats[this.playerIndex][2] == 12) {
                return;
            }
            setAction(this.playerIndex, 12, 0, 0, 0, 0, 0);
            this.frameDelay = 300;
            this.frameCounter = 0;
        } else if (this.fighterStats[this.opponentIndex][11] <= 0) {
            this.fighterStats[this.playerIndex][24] = 1;
            this.fighterStats[this.opponentIndex][24] = 2;
            if (this.fighterStats[this.opponentIndex][7] != 0 || this.fighterStats[this.playerIndex][7] != 0 || this.fighterStats[this.opponentIndex][2] == 12) {
                return;
            }
            setAction(this.opponentIndex, 12, 0, 0, 0, 0, 0);
            this.frameDelay = 300;
            this.frameCounter = 0;
        }
    }

    /**
     * Picks a random opponent other than the player for the current stage and stores it in
     * opponentOrder. The nested scan then redraws any stage entry that repeats an earlier stage or
     * equals the player, restarting the scan after each change. The result is an opponent that
     * differs from the player and from every earlier stage's opponent.
     */
    protected void pickOpponent() {
        this.opponentIndex = (short) randomInt(this.characterCount);
        while (this.opponentIndex == this.playerIndex) {
            this.opponentIndex = (short) randomInt(this.characterCount);
        }
        this.opponentOrder[this.stageIndex] = (byte) this.opponentIndex;
        for (short s = 0; s <= this.stageIndex; s++) {
            for (short s2 = 0; s2 < s; s2++) {
                if (this.opponentOrder[s] == this.opponentOrder[s2] || this.opponentOrder[s] == this.playerIndex) {
                    this.opponentIndex = (short) randomInt(this.characterCount);
                    this.opponentOrder[s] = (byte) this.opponentIndex;
                    s = 0;
                }
            }
        }
    }

    /**
     * Key callback that only stores the key for the game thread. In a fight, the up, left and
     * right codes are replaced by the digit codes of '2', '4' and '6', so the combo tables need
     * only digits; other keys, including down and fire, pass through unchanged.
     */
    public void KEYPRESSED(int i) {
        if (!this.inputEnabled) {
            return;
        }
        if (this.gameState == this.stateFight) {
            // Map navigation keys to the fighting digit keys
            int i2 = i == -1 ? 50 : i;
            int i3 = i2 == -3 ? 52 : i2;
            i = i3 == -4 ? 54 : i3;
        }
        this.lastKey = (short) i;
        this.keyPending = true;
    }

    /**
     * Ends key repeat and clears the player's jump drift (slot 23), so releasing the key stops
     * sideways drift in mid-air.
     */
    public void KEYRELEASED(int i) {
        this.keyPending = false;
        this.fighterStats[this.playerIndex][23] = 0;
    }

    /**
     * Reacts to lastKey according to gameState, on the game thread. Every screen but the fight
     * clears keyPending, so a held key acts once there. In a fight, keys other than the pause keys
     * go to recordKey while keyPending stays set. No key does anything during a wipe.
     */
    protected void handleInput() {
        if (this.transitioning) {
            return;
        }
        switch (this.gameState) {
            case stateMenu:
                this.keyPending = false;
                switch (this.lastKey) {
                    // Left soft key (-6) and fire (-5) both select the current entry.
                    case -6:
                    case -5:
                        switch (this.menuIndex) {
                            case 0:
                                // Switching to stateLoading and forcing a repaint puts
                                // 'Loading...' on screen. The state is then set to the real
                                // destination and the wipe starts.
                                this.gameState = this.stateLoading;
                                drawLoading();
                                repaint();
                                serviceRepaints();
                                this.transitioning = true;
                                this.gameState = this.stateSelect;
                                this.gameMode = 1;
                                this.frameCounter = 0;
                                // No slide the next time the menu is shown.
                                this.menuDirection = 0;
                                break;
                            case 1:
                                this.gameState = this.stateLoading;
                                drawLoading();
                                repaint();
                                serviceRepaints();
                                this.transitioning = true;
                                this.gameState = this.stateSelect;
                                this.gameMode = 2;
                                this.frameCounter = 0;
                                this.menuDirection = 0;
                                break;
                            case 2:
                                this.gameState = this.stateLoading;
                                drawLoading();
                                repaint();
                                serviceRepaints();
                                this.transitioning = true;
                                this.gameState = this.stateSelect;
                                this.gameMode = 3;
                                this.frameCounter = 0;
                                this.menuDirection = 0;
                                break;
                            case 3:
                                this.gameState = this.stateLoading;
                                drawLoading();
                                repaint();
                                serviceRepaints();
                                this.transitioning = true;
                                this.gameState = this.stateHelp;
                                break;
                            case 4:
                                // Cycles 0, 1, 2, 0.
                                this.difficulty = (byte) (this.difficulty >= 2 ? 0 : this.difficulty + 1);
                                break;
                            case 5:
                                this.soundOff = !this.soundOff;
                                break;
                            case 6:
                                this.gameState = this.stateLoading;
                                drawLoading();
                                repaint();
                                serviceRepaints();
                                this.transitioning = true;
                                this.gameState = this.stateAbout;
                                break;
                            case 7:
                                this.quit = true;
                                break;
                            default:
                                break;
                        }
                        // The hand-over point between screens, where memory collection is
                        // requested and the thread yields.
                        System.gc();
                        Thread.yield();
                        break;
                    case -2:
                        // Down moves to the next entry, wrapping 7 to 0, and slides in from below;
                        // up wraps 0 to 7 and slides in from above.
                        this.menuIndex = (short) (this.menuIndex >= this.menuCount - 1 ? 0 : this.menuIndex + 1);
                        this.menuDirection = 1;
                        this.frameCounter = 0;
                        break;
                    case -1:
                        this.menuIndex = (short) (this.menuIndex <= 0 ? this.menuCount - 1 : this.menuIndex - 1);
                        this.menuDirection = -1;
                        this.frameCounter = 0;
                        break;
                    default:
                        break;
                }
                // A second pass over the same key, only to play the click for the keys handled
                // above.
                switch (this.lastKey) {
                    case -6:
                    case -5:
                    case -2:
                    case -1:
                        if (!this.soundOff) {
                            this.soundManager.stopSound();
                            this.soundManager.playMenuSound();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case stateHelp:
                this.keyPending = false;
                switch (this.lastKey) {
                    // -11 or the right soft key (-7) goes back.
                    case -11:
                    case -7:
                        this.transitioning = true;
                        // Help opened from the pause menu returns there
                        if (this.roundTimer != 0) {
                            this.gameState = this.statePauseMenu;
                            break;
                        }
                        resetGame();
                        break;
                    case -2:
                        // Down and up page through the eight pages with wrap-around.
                        this.helpPage = (byte) (this.helpPage >= 7 ? 0 : this.helpPage + 1);
                        break;
                    case -1:
                        this.helpPage = (byte) (this.helpPage <= 0 ? 7 : this.helpPage - 1);
                        break;
                    default:
                        break;
                }
                switch (this.lastKey) {
                    case -7:
                    case -2:
                    case -1:
                        if (!this.soundOff) {
                            this.soundManager.stopSound();
                            this.soundManager.playMenuSound();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case stateAbout:
                this.keyPending = false;
                switch (this.lastKey) {
                    case -11:
                    case -7:
                        this.logo = null;
                        this.transitioning = true;
                        resetGame();
                        break;
                    default:
                        break;
                }
                break;
            case stateSelect:
                this.keyPending = false;
                switch (this.lastKey) {
                    case -11:
                    case -7:
                        this.transitioning = true;
                        resetGame();
                        break;
                    case -6:
                    case -5:
                        // Confirms the fighter: picks the first opponent and goes to the stage
                        // intro, whose first frame loads everything. backdrop is released because
                        // the splash picture is no longer drawn.
                        this.gameState = this.stateLoading;
                        drawLoading();
                        repaint();
                        serviceRepaints();
                        this.gameState = this.stateStageIntro;
                        pickOpponent();
                        this.backdrop = null;
                        this.frameCounter = 0;
                        System.gc();
                        Thread.yield();
                        break;
                    case -4:
                    case -2:
                        // Right or down and left or up cycle through the six fighters with
                        // wrap-around.
                        this.playerIndex = (short) (this.playerIndex >= this.characterCount - 1 ? 0 : this.playerIndex + 1);
                        break;
                    case -3:
                    case -1:
                        this.playerIndex = (short) (this.playerIndex <= 0 ? this.characterCount - 1 : this.playerIndex - 1);
                        break;
                    default:
                        break;
                }
                switch (this.lastKey) {
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        if (!this.soundOff) {
                            this.soundManager.stopSound();
                            this.soundManager.playMenuSound();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case stateFight:
                // Fight keys only count while the round is live. During the countdown and the
                // result they are ignored and stay pending.
                if (this.fightPhase != 2) {
                    return;
                }
                switch (this.lastKey) {
                    // -11 or the left soft key opens the pause menu, and the right soft key the
                    // plain pause screen. Both note the time so resuming can shift roundStartTime,
                    // and both stop the music.
                    case -11:
                    case -6:
                        this.keyPending = false;
                        this.pauseStartTime = now();
                        this.transitioning = true;
                        this.gameState = this.statePauseMenu;
                        if (!this.soundOff) {
                            this.soundManager.stopMusic();
                        }
                        break;
                    case -7:
                        this.keyPending = false;
                        this.pauseStartTime = now();
                        this.transitioning = true;
                        this.gameState = this.statePaused;
                        if (!this.soundOff) {
                            this.soundManager.stopMusic();
                        }
                        break;
                    default:
                        // Every other key goes into the combo buffer.
                        recordKey();
                        break;
                }
                break;
            case statePauseMenu:
                this.keyPending = false;
                switch (this.lastKey) {
                    case -11:
                    case -7:
                        if (!this.soundOff) {
                            this.soundManager.stopMusic();
                            this.soundManager.playMusic(this.opponentIndex, -1);
                        }
                        this.transitioning = true;
                        // Resume moves the round's start forward by the paused time. Example:
                        // paused at 40,000 ms and resumed at 45,000 ms adds 5,000, so the timer
                        // shows the same value it had when paused.
                        this.roundStartTime += now() - this.pauseStartTime;
                        this.gameState = this.stateFight;
                        break;
                    case -6:
                    case -5:
                        switch (this.menuIndex) {
                            case 0:
                                if (!this.soundOff) {
                                    this.soundManager.stopMusic();
                                    this.soundManager.playMusic(this.opponentIndex, -1);
                                }
                                this.transitioning = true;
                                this.roundStartTime += now() - this.pauseStartTime;
                                this.gameState = this.stateFight;
                                break;
                            case 1:
                                this.transitioning = true;
                                // Menu entry: back to splash and menu through resetGame.
                                resetGame();
                                break;
                            case 2:
                                this.soundOff = !this.soundOff;
                                break;
                            case 3:
                                this.transitioning = true;
                                // Help from a paused round. roundTimer is non-zero here, so
                                // leaving help comes back to this menu.
                                this.gameState = this.stateHelp;
                                break;
                            case 4:
                                this.quit = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case -2:
                        // Five entries, wrapping 4 to 0 and 0 to 4.
                        this.menuIndex = (short) (this.menuIndex >= 4 ? 0 : this.menuIndex + 1);
                        break;
                    case -1:
                        this.menuIndex = (short) (this.menuIndex <= 0 ? 4 : this.menuIndex - 1);
                        break;
                    default:
                        break;
                }
                switch (this.lastKey) {
                    case -7:
                    case -6:
                    case -2:
                    case -1:
                        if (!this.soundOff) {
                            this.soundManager.stopSound();
                            this.soundManager.playMenuSound();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case statePaused:
                this.keyPending = false;
                // Only the right soft key or -11 leaves the pause screen; other keys are dropped.
                if (this.lastKey == -7 || this.lastKey == -11) {
                    this.transitioning = true;
                    this.roundStartTime += now() - this.pauseStartTime;
                    this.gameState = this.stateFight;
                    if (!this.soundOff) {
                        this.soundManager.stopSound();
                        this.soundManager.playMenuSound();
                    }
                    if (this.soundOff) {
                        return;
                    }
                    this.soundManager.stopMusic();
                    this.soundManager.playMusic(this.opponentIndex, -1);
                    return;
                }
                return;
            case stateWin:
                this.keyPending = false;
                switch (this.lastKey) {
                    // On the final screen the back keys quit and the select keys start again from
                    // the splash.
                    case -11:
                    case -7:
                        this.quit = true;
                        return;
                    case -6:
                    case -5:
                        this.transitioning = true;
                        resetGame();
                        if (this.soundOff) {
                            return;
                        }
                        this.soundManager.stopSound();
                        this.soundManager.playMenuSound();
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Adds the player's current key to the combo buffer with its press time. During a jump (action
     * 3), '4' and '6' set the air drift instead (2 left, 1 right) and are not buffered. The buffer
     * keeps only the newest 3 keys, enough for the longest sequence.
     */
    protected void recordKey() {
        if (this.fighterStats[this.playerIndex][2] == 3) {
            switch (this.lastKey) {
                case 52:
                    this.fighterStats[this.playerIndex][23] = 2;
                    break;
                case 54:
                    this.fighterStats[this.playerIndex][23] = 1;
                    break;
                default:
                    break;
            }
        } else {
            // Key and time are added together, and every removal takes both, so their indices stay
            // paired.
            this.comboKeys.addElement(intToString(this.lastKey));
            this.comboTimes.addElement(longToString(now()));
        }
        if (this.comboKeys.size() > 3) {
            this.comboKeys.removeElementAt(0);
            this.comboTimes.removeElementAt(0);
        }
    }

    /**
     * Picks an action for AI fighter s and starts it only if s is idle. Three tuning values come
     * from round, stage and difficulty. A requested code is then chosen by s's health band, the
     * opponent's current action and their distance: 1 and 2 walk, 3 jumps, 4 to 8 attack, 9
     * guards, and 10 or more tries the super. Edge and distance overrides follow, and nothing
     * starts while the opponent's super runs.
     */
    protected void chooseAiMove(short s) {
        // Reach margin that grows with round, stage and difficulty: round 1, stage 0 on Normal
        // gives 12 + 20 + 0 + 10 = 42. Near means a gap of at most both widths plus s2, far at
        // least both widths plus 8 * s2; with 80 px of widths that is 122 and 416 px.
        short s2 = (short) (12 + (this.roundNumber * 20) + (this.stageIndex * 10) + (this.difficulty * 10));
        // Denominator for the randomInt(s3) == 1 checks. The same settings give 12 - 1 - 3 - 0 =
        // 8, a 1-in-8 chance, and it shrinks as the game goes on, so those choices come up more
        // often. randomInt requires it to stay positive.
        short s3 = (short) ((12 - this.roundNumber) - (this.difficulty * 3) - (this.stageIndex / 3));
        // Widens the range of attacks: 2 on Normal, so 6 + randomInt(2) gives action 6 or 7.
        short s4 = (short) (1 + this.difficulty);
        short s5 = 0;
        // Health bands: 0 to 39 use the first table, 40 to 79 the second and 80 to 100 the third,
        // with exactly 100 landing in band 5 alongside 80 to 99.
        switch (this.fighterStats[s][11] / 20) {
            case 0:
            case 1:
                // Within a band, the response depends on what the opponent is doing right now (its
                // slot 2).
                switch (this.fighterStats[opponentOf(s)][2]) {
                    case 0:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            // Chained, independent draws. First a 1-in-s3 chance of attack 5 or 6;
                            // failing that, a 1-in-s3 chance of 6 + randomInt(2 * s4), which is 6
                            // to 9 on Normal; failing that, a walk; otherwise stay idle.
                            s5 = (short) (randomInt(s3) == 1 ? 5 + randomInt(s4) : randomInt(s3) == 1 ? 6 + randomInt(s4 * 2) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 6);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 0 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 1:
                    case 2:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 * 2) == 1 ? 3 : randomInt(s3) == 1 ? 6 + randomInt(s4) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4) : this.fighterStats[opponentOf(s)][2] == 2 ? 2 : 1);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? randomInt(2 * s4) + 5 : 0);
                        }
                        break;
                    case 3:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4) : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : randomInt(s3) == 1 ? 6 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 4:
                    case 5:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : this.fighterStats[s][6] == 0 ? 1 : 2);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 7 + randomInt(s4) : this.fighterStats[s][6] == 0 ? 1 : 2);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 * 2) : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 6:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 7 + randomInt(s4 * 2) : randomInt(s3 / 2) == 1 ? 3 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 8 + randomInt(s4) : 0);
                        } else {
                            s5 = (short) (randomInt(2) == 1 ? 3 : 9);
                        }
                        break;
                    case 7:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 7 + randomInt(s4 * 2) : randomInt(s3 / 2) == 1 ? 3 : 9);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 8 + randomInt(s4) : 0);
                        } else {
                            s5 = (short) (randomInt(2) == 1 ? 3 : 9);
                        }
                        break;
                    case 8:
                        s5 = (short) (randomInt(3 * s3) == 1 ? 10 : 9);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        s5 = (short) (randomInt(2) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
            case 3:
                switch (this.fighterStats[opponentOf(s)][2]) {
                    case 0:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 * 2) == 1 ? 5 + randomInt(s4) : randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : randomInt(s3) == 1 ? 6 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 6 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 1:
                    case 2:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 * 2) == 1 ? 3 : randomInt(s3) == 1 ? 6 + randomInt(s4) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 0 : this.fighterStats[opponentOf(s)][2] == 2 ? 2 : 1);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? randomInt(2 * s4) + 5 : 0);
                        }
                        break;
                    case 3:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? randomInt(s3) == 1 ? 6 + randomInt(s4) : this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 4:
                    case 5:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4) : randomInt(s3) == 1 ? 3 : this.fighterStats[s][6] == 0 ? 1 : 2);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 : randomInt(s3) == 1 ? 9 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : randomInt(4 * s3) == 1 ? 11 : 9);
                        }
                        break;
                    case 6:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 * 2) : this.fighterStats[s][6] == 0 ? 3 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 9 : randomInt(s3) == 1 ? 3 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 3 : 9);
                        }
                        break;
                    case 7:
                    case 8:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : this.fighterStats[s][6] == 0 ? 3 : 9);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 9 : randomInt(s3) == 1 ? 3 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 3 : 9);
                        }
                        break;
                    case 9:
                        s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 6);
                        break;
                    case 10:
                    case 11:
                        s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
            case 5:
                switch (this.fighterStats[opponentOf(s)][2]) {
                    case 0:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 * 2) == 1 ? 5 + randomInt(s4) : randomInt(s3) == 1 ? 5 + randomInt(s4) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 0 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 1:
                    case 2:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 * 2) == 1 ? 3 : randomInt(s3) == 1 ? 6 + randomInt(s4) : randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 0 : this.fighterStats[opponentOf(s)][2] == 2 ? 2 : 1);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? randomInt(2 * s4) + 5 : 0);
                        }
                        break;
                    case 3:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4) : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 2 : 1 : randomInt(s3) == 1 ? 6 : 0);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : this.fighterStats[s][6] == 0 ? 2 : 1);
                        }
                        break;
                    case 4:
                    case 5:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3 / 2) == 1 ? 4 + randomInt(2 * s4) : randomInt(s3) == 1 ? 6 + randomInt(s4) : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 0 : this.fighterStats[opponentOf(s)][6] == 0 ? 2 : 1);
                        } else {
                            s5 = (short) (randomInt(s3) == 1 ? 6 : this.fighterStats[opponentOf(s)][6] == 0 ? 1 : 2);
                        }
                        break;
                    case 6:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 7 + randomInt(s4) : randomInt(s3) == 1 ? 3 : 0);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4) : 0);
                        } else {
                            s5 = (short) (randomInt(2) == 1 ? 3 : randomInt(2) == 1 ? 6 : 9);
                        }
                        break;
                    case 7:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : randomInt(s3) == 1 ? 3 : 9);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 8 + randomInt(s4) : 0);
                        } else {
                            s5 = (short) (randomInt(2) == 1 ? 3 : randomInt(s4) == 1 ? 6 : 9);
                        }
                        break;
                    case 8:
                        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
                            s5 = (short) (randomInt(s3) == 1 ? 6 + randomInt(s4 + 1) : randomInt(s3) == 1 ? 3 : 9);
                        } else if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + (8 * s2)) {
                            s5 = (short) (randomInt(s3) == 1 ? 8 + randomInt(s4) : 9);
                        } else {
                            s5 = (short) (randomInt(2) == 1 ? 3 : randomInt(s4) == 1 ? 6 : 9);
                        }
                        break;
                    case 9:
                    case 10:
                    case 11:
                        s5 = (short) (randomInt(2) == 1 ? this.fighterStats[s][6] == 0 ? 1 : 2 : 0);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Pressed against the stage edge: try to break out
        if (this.fighterStats[s][11] > 0 && absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) <= this.fighterStats[opponentOf(s)][4] + this.fighterStats[s][4] + s2) {
            // Against the left screen edge when facing right (screen x at most 10) or the stage's
            // right end when mirrored, with the opponent near: a 1-in-3 chance of action 6 or 7,
            // then a 1-in-3 chance of a jump, otherwise a basic attack (4 or 5).
            switch (this.fighterStats[s][6]) {
                case 0:
                    if (this.fighterStats[s][0] + this.scrollOffset <= 10) {
                        s5 = (short) (randomInt(3) == 1 ? 6 + randomInt(2) : randomInt(3) == 1 ? 3 : 4 + randomInt(2));
                    }
                    break;
                case 8192:
                    if (this.fighterStats[s][0] >= this.stageWidth - 10) {
                        s5 = (short) (randomInt(3) == 1 ? 6 + randomInt(2) : randomInt(3) == 1 ? 3 : 4 + randomInt(2));
                    }
                    break;
                default:
                    break;
            }
        }
        // More than a screen apart, the AI always walks toward the opponent, overriding every
        // choice above.
        if (absValue(this.fighterStats[opponentOf(s)][0] - this.fighterStats[s][0]) >= 176) {
            s5 = (short) (this.fighterStats[s][6] == 0 ? 2 : 1);
        }
        // The AI starts nothing while the opponent's super combo runs.
        if (this.fighterStats[opponentOf(s)][7] == 1) {
            return;
        }
        if (s5 == 3) {
            // A jump gets a random drift of 1 to 3 unless one is already set. 1 and 2 drift right
            // and left; 3 leaves the jump vertical.
            this.fighterStats[s][23] = this.fighterStats[s][23] == 0 ? 1 + randomInt(3) : this.fighterStats[s][23];
        }
        // Actions only start from idle, so a code chosen while s is busy is discarded.
        if (this.fighterStats[s][2] == 0) {
            if (s5 >= 10) {
                // The super needs full power (30) and spends it; otherwise code 10 and above falls
                // back to action 7.
                if (this.fighterStats[s][12] == 30) {
                    this.fighterStats[s][7] = 1;
                    this.fighterStats[s][8] = 0;
                    this.fighterStats[s][9] = this.fighterStats[s][0];
                    this.fighterStats[s][19] = 1;
                    this.fighterStats[s][12] -= 30;
                } else {
                    this.fighterStats[s][2] = 7;
                }
            } else if (s5 == 8) {
                // Code 8 costs 10 power; without enough, the AI uses action 6.
                if (this.fighterStats[s][12] >= 10) {
                    this.fighterStats[s][2] = 8;
                    this.fighterStats[s][12] -= 10;
                } else {
                    this.fighterStats[s][2] = 6;
                }
            } else if (s5 == 1) {
                // Walk codes are remapped. Facing right, code 1 stays 1 (a step left) unless the
                // opponent is in an action from 4 to 9, when it becomes 2 (a step right); code 2
                // mirrors this for a mirrored fighter.
                this.fighterStats[s][2] = this.fighterStats[s][6] == 0 ? this.fighterStats[opponentOf(s)][2] <= 3 || this.fighterStats[opponentOf(s)][2] >= 10 ? 1 : 2 : 1;
            } else if (s5 == 2) {
                this.fighterStats[s][2] = this.fighterStats[s][6] == 8192 ? this.fighterStats[opponentOf(s)][2] <= 3 || this.fighterStats[opponentOf(s)][2] >= 10 ? 2 : 1 : 2;
            } else {
                this.fighterStats[s][2] = s5;
                // Walks, jumps and codes 10 and up get the 500000 no-attack time; attacks and
                // guard (4 to 9) record their start time for collision priority, and actions 4 to
                // 8 play the attack sound.
                if (s5 <= 3 || s5 >= 10) {
                    this.fighterStats[s][13] = 500000;
                } else {
                    this.fighterStats[s][13] = (int) (now() - this.roundStartTime);
                    if (!this.soundOff && s5 > 3 && s5 < 9) {
                        this.soundManager.playAttackSound();
                    }
                }
            }
            // A new action starts at frame 0 with effects on and the hit latch open.
            this.fighterStats[s][3] = 0;
            this.fighterStats[s][22] = 1;
            this.fighterStats[s][19] = 0;
        }
    }

    /**
     * Resolves contact between the two fighters once per live pass. It branches on whether each
     * has an effect hitbox (slot 14), tests overlap of body and effect boxes in screen
     * coordinates, and picks who is hit by attack start time (slot 13, earlier wins) and then by
     * action number. Hits go through applyHit and setAction; a guard (action 9) stops the
     * attacker; plain body contact pushes both apart 5 px.
     */
    protected void resolveCollisions() {
        switch (this.fighterStats[this.playerIndex][14]) {
            case 0:
                switch (this.fighterStats[this.opponentIndex][14]) {
                    case 0:
                        // Body box: starts at x when facing right or x - width when mirrored, with
                        // its top at y - height, shifted by scrollOffset into screen space.
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            // A smaller start time means the player's move began first. Equal
                            // times, including both at 500000, fall to the last branch.
                            if (this.fighterStats[this.playerIndex][13] < this.fighterStats[this.opponentIndex][13]) {
                                // Player attacking (4 to 8) into an opponent that is not guarding:
                                // an equal or higher action number wins outright; otherwise both
                                // take damage and both are knocked back.
                                if (this.fighterStats[this.playerIndex][2] >= 4 && this.fighterStats[this.playerIndex][2] < 9) {
                                    if (this.fighterStats[this.opponentIndex][2] < 9) {
                                        if (this.fighterStats[this.playerIndex][2] >= this.fighterStats[this.opponentIndex][2]) {
                                            applyHit(this.playerIndex);
                                            // Reaction: actions 4 and 5 knock to action 10 on the
                                            // ground or 11 in the air, and stronger actions always
                                            // give 11. The attacker keeps its action and frame and
                                            // gets the hit mark (slot 20 = 1).
                                            setAction(this.opponentIndex, this.fighterStats[this.playerIndex][2] < 6 ? this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                            setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                        } else {
                                            applyHit(this.playerIndex);
                                            applyHit(this.opponentIndex);
                                            setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                            setAction(this.playerIndex, this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                        }
                                    } else if (this.fighterStats[this.opponentIndex][2] == 9) {
                                        // Guarded: the attacker goes back to idle with a guard
                                        // mark (slot 20 = 2), and the guard is pushed 5 px
                                        // backwards.
                                        setAction(this.playerIndex, 0, 0, 0, 0, 2, 0);
                                        this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                    }
                                } else if (this.fighterStats[this.playerIndex][2] == 9) {
                                    setAction(this.opponentIndex, 0, 0, 0, 0, 2, 0);
                                    this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                                } else if (this.fighterStats[this.playerIndex][2] >= 0 && this.fighterStats[this.playerIndex][2] < 4 && this.fighterStats[this.opponentIndex][2] >= 4 && this.fighterStats[this.opponentIndex][2] < 9) {
                                    // The player was idle, walking or jumping, and the opponent's
                                    // attack is compared in the same way.
                                    if (this.fighterStats[this.opponentIndex][2] >= this.fighterStats[this.playerIndex][2]) {
                                        applyHit(this.opponentIndex);
                                        setAction(this.playerIndex, this.fighterStats[this.opponentIndex][2] < 6 ? this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 0, 0);
                                        setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                    } else {
                                        applyHit(this.playerIndex);
                                        applyHit(this.opponentIndex);
                                        setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10, 0, 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                        setAction(this.playerIndex, this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10, 0, 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                    }
                                }
                            } else if (this.fighterStats[this.opponentIndex][13] < this.fighterStats[this.playerIndex][13]) {
                                // Same rules with the roles swapped when the opponent's move began
                                // first.
                                if (this.fighterStats[this.opponentIndex][2] >= 4 && this.fighterStats[this.opponentIndex][2] < 9) {
                                    if (this.fighterStats[this.playerIndex][2] < 9) {
                                        if (this.fighterStats[this.opponentIndex][2] >= this.fighterStats[this.playerIndex][2]) {
                                            applyHit(this.opponentIndex);
                                            setAction(this.playerIndex, this.fighterStats[this.opponentIndex][2] < 6 ? this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 0, 0);
                                            setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                        } else {
                                            applyHit(this.playerIndex);
                                            applyHit(this.opponentIndex);
                                            setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                            setAction(this.playerIndex, this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                        }
                                    } else if (this.fighterStats[this.playerIndex][2] == 9) {
                                        setAction(this.opponentIndex, 0, 0, 0, 0, 2, 0);
                                        this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                                    }
                                } else if (this.fighterStats[this.opponentIndex][2] == 9) {
                                    setAction(this.playerIndex, 0, 0, 0, 0, 2, 0);
                                    this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                } else if (this.fighterStats[this.opponentIndex][2] >= 0 && this.fighterStats[this.opponentIndex][2] < 4 && this.fighterStats[this.playerIndex][2] >= 4 && this.fighterStats[this.playerIndex][2] < 9) {
                                    applyHit(this.playerIndex);
                                    setAction(this.opponentIndex, this.fighterStats[this.playerIndex][2] < 6 ? this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                }
                            } else if (this.fighterStats[this.opponentIndex][13] == this.fighterStats[this.playerIndex][13]) {
                                // Same start time: an attack lands on a non-attacker, and two
                                // attacks trade hits.
                                if (this.fighterStats[this.playerIndex][2] >= 4 && this.fighterStats[this.playerIndex][2] < 9) {
                                    if (this.fighterStats[this.opponentIndex][2] < 4) {
                                        applyHit(this.playerIndex);
                                        setAction(this.opponentIndex, this.fighterStats[this.playerIndex][2] < 6 ? this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                        setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                    } else if (this.fighterStats[this.opponentIndex][2] >= 4 && this.fighterStats[this.opponentIndex][2] < 9) {
                                        applyHit(this.playerIndex);
                                        applyHit(this.opponentIndex);
                                        setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                        setAction(this.playerIndex, this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                    }
                                } else if (this.fighterStats[this.playerIndex][2] < 4) {
                                    // Neither fighter attacking: both are pushed 5 px backwards so
                                    // the bodies separate.
                                    if (this.fighterStats[this.opponentIndex][2] < 4) {
                                        this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                        this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                                    } else if (this.fighterStats[this.opponentIndex][2] >= 4 && this.fighterStats[this.opponentIndex][2] < 9) {
                                        applyHit(this.opponentIndex);
                                        setAction(this.playerIndex, this.fighterStats[this.opponentIndex][2] < 6 ? this.fighterStats[this.playerIndex][1] < this.groundY ? 11 : 10 : 11, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 0, 0);
                                        setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        // The opponent's effect hitbox is tested against the player's body.
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) this.fighterStats[this.opponentIndex][15], (short) this.fighterStats[this.opponentIndex][16], (short) this.fighterStats[this.opponentIndex][17], (short) this.fighterStats[this.opponentIndex][18])) {
                            // The effect hits the player unless the player is guarding; a guard
                            // gives a guard mark and pushes the player back 5 px.
                            if (this.fighterStats[this.playerIndex][13] <= this.fighterStats[this.opponentIndex][13]) {
                                if (this.fighterStats[this.playerIndex][2] > 3 && this.fighterStats[this.playerIndex][2] < 9) {
                                    applyHit(this.opponentIndex);
                                    setAction(this.playerIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                    break;
                                }
                                if (this.fighterStats[this.playerIndex][2] == 9) {
                                    setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 2, 0);
                                    this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                                    break;
                                }
                                if (this.fighterStats[this.playerIndex][2] >= 0 && this.fighterStats[this.playerIndex][2] < 4) {
                                    applyHit(this.opponentIndex);
                                    setAction(this.playerIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                }
                                break;
                            }
                            // If the player's move began later, any action below 9 is hit by the
                            // effect, and a guard blocks it.
                            if (this.fighterStats[this.playerIndex][13] > this.fighterStats[this.opponentIndex][13]) {
                                if (this.fighterStats[this.playerIndex][2] < 9) {
                                    applyHit(this.opponentIndex);
                                    setAction(this.playerIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                                } else if (this.fighterStats[this.playerIndex][2] == 9) {
                                    setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 2, 0);
                                    this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                                }
                            }
                            break;
                        }
                        // No effect contact, so body against body is tested; here only a player
                        // attack can score.
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            if (this.fighterStats[this.playerIndex][2] > 3 && this.fighterStats[this.playerIndex][2] < 9) {
                                applyHit(this.playerIndex);
                                setAction(this.opponentIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                            } else if (this.fighterStats[this.playerIndex][2] != 9 && this.fighterStats[this.playerIndex][2] >= 0 && this.fighterStats[this.playerIndex][2] < 4) {
                                this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (this.fighterStats[this.opponentIndex][14]) {
                    case 0:
                        if (rectOverlap((short) this.fighterStats[this.playerIndex][15], (short) this.fighterStats[this.playerIndex][16], (short) this.fighterStats[this.playerIndex][17], (short) this.fighterStats[this.playerIndex][18], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            if (this.fighterStats[this.opponentIndex][13] <= this.fighterStats[this.playerIndex][13]) {
                                if (this.fighterStats[this.opponentIndex][2] < 9) {
                                    applyHit(this.playerIndex);
                                    setAction(this.opponentIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                    break;
                                }
                                if (this.fighterStats[this.opponentIndex][2] == 9) {
                                    setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 2, 0);
                                    this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                }
                                break;
                            }
                            if (this.fighterStats[this.playerIndex][13] < this.fighterStats[this.opponentIndex][13]) {
                                if (this.fighterStats[this.opponentIndex][2] < 9) {
                                    applyHit(this.playerIndex);
                                    setAction(this.opponentIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                                    setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                                } else if (this.fighterStats[this.opponentIndex][2] == 9) {
                                    setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 2, 0);
                                    this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                                }
                            }
                            break;
                        }
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            if (this.fighterStats[this.opponentIndex][2] > 3 && this.fighterStats[this.opponentIndex][2] < 9) {
                                applyHit(this.opponentIndex);
                                setAction(this.playerIndex, 11, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 0, 0);
                                setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                            } else if (this.fighterStats[this.opponentIndex][2] != 9 && this.fighterStats[this.opponentIndex][2] >= 0 && this.fighterStats[this.opponentIndex][2] < 4) {
                                this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                            }
                        }
                        break;
                    case 1:
                        // Both effects touching: no damage is dealt, both get a hit mark and both
                        // fighters are pushed back.
                        if (rectOverlap((short) this.fighterStats[this.playerIndex][15], (short) this.fighterStats[this.playerIndex][16], (short) this.fighterStats[this.playerIndex][17], (short) this.fighterStats[this.playerIndex][18], (short) this.fighterStats[this.opponentIndex][15], (short) this.fighterStats[this.opponentIndex][16], (short) this.fighterStats[this.opponentIndex][17], (short) this.fighterStats[this.opponentIndex][18])) {
                            setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, 0, 1, 0);
                            setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, 0, 1, 0);
                            this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                            this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                            break;
                        }
                        // Otherwise the player's effect is tested against the opponent's body,
                        // then the reverse, then body against body.
                        if (rectOverlap((short) this.fighterStats[this.playerIndex][15], (short) this.fighterStats[this.playerIndex][16], (short) this.fighterStats[this.playerIndex][17], (short) this.fighterStats[this.playerIndex][18], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            applyHit(this.playerIndex);
                            setAction(this.opponentIndex, 11, 0, 0, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 0, 0);
                            setAction(this.playerIndex, this.fighterStats[this.playerIndex][2], this.fighterStats[this.playerIndex][3], 1, this.fighterStats[this.playerIndex][7] == 1 ? 1 : 0, 1, 0);
                            break;
                        }
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) this.fighterStats[this.opponentIndex][15], (short) this.fighterStats[this.opponentIndex][16], (short) this.fighterStats[this.opponentIndex][17], (short) this.fighterStats[this.opponentIndex][18])) {
                            applyHit(this.opponentIndex);
                            setAction(this.playerIndex, 11, 0, 0, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 0, 0);
                            setAction(this.opponentIndex, this.fighterStats[this.opponentIndex][2], this.fighterStats[this.opponentIndex][3], 1, this.fighterStats[this.opponentIndex][7] == 1 ? 1 : 0, 1, 0);
                            break;
                        }
                        if (rectOverlap((short) (this.scrollOffset + (this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.playerIndex][0] : this.fighterStats[this.playerIndex][0] - this.fighterStats[this.playerIndex][4])), (short) (this.fighterStats[this.playerIndex][1] - this.fighterStats[this.playerIndex][5]), (short) this.fighterStats[this.playerIndex][4], (short) this.fighterStats[this.playerIndex][5], (short) (this.scrollOffset + (this.fighterStats[this.opponentIndex][6] == 0 ? this.fighterStats[this.opponentIndex][0] : this.fighterStats[this.opponentIndex][0] - this.fighterStats[this.opponentIndex][4])), (short) (this.fighterStats[this.opponentIndex][1] - this.fighterStats[this.opponentIndex][5]), (short) this.fighterStats[this.opponentIndex][4], (short) this.fighterStats[this.opponentIndex][5])) {
                            this.fighterStats[this.opponentIndex][0] += this.fighterStats[this.opponentIndex][6] == 0 ? -5 : 5;
                            this.fighterStats[this.playerIndex][0] += this.fighterStats[this.playerIndex][6] == 0 ? -5 : 5;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts action i at frame i2 for fighter s and sets, in this order, the effect hitbox flag
     * (slot 14), hit latch (19), mark kind (20: 1 hit, 2 guard) and effect flag (22). Each call
     * also nudges both fighters 3 px backwards, so a typical hit, with two calls, moves each
     * fighter 6 px.
     */
    protected void setAction(short s, int i, int i2, int i3, int i4, int i5, int i6) {
        this.fighterStats[s][2] = i;
        this.fighterStats[s][3] = i2;
        this.fighterStats[s][14] = i3;
        this.fighterStats[s][19] = i4;
        this.fighterStats[s][20] = i5;
        this.fighterStats[s][22] = i6;
        this.fighterStats[s][0] += this.fighterStats[s][6] == 0 ? -3 : 3;
        this.fighterStats[opponentOf(s)][0] += this.fighterStats[opponentOf(s)][6] == 0 ? -3 : 3;
    }

    /**
     * Overlap test for (x, y, w, h) rectangles with inclusive edges, so boxes that only touch
     * count: x 0 width 10 and x 10 width 5 overlap.
     */
    protected boolean rectOverlap(short s, short s2, short s3, short s4, short s5, short s6, short s7, short s8) {
        return s + s3 >= s5 && s <= s5 + s7 && s2 + s4 >= s6 && s2 <= s6 + s8;
    }

    protected void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Goes back to the splash with a fresh game. Stage and round counters, camera, menu and combo
     * flags are reset, and the per-fighter arrays and images are dropped so their memory can be
     * reclaimed. Input is blocked while this runs.
     */
    protected void resetGame() {
        this.inputEnabled = false;
        this.gameState = this.stateLoading;
        // Same pattern as in handleInput: 'Loading...' is put on screen before the rebuild.
        drawLoading();
        repaint();
        serviceRepaints();
        this.quit = false;
        this.frameDelay = 80;
        this.stageIndex = 0;
        this.roundNumber = 0;
        for (short s = 0; s < this.stageLayers.length; s++) {
            this.stageLayers[s] = null;
        }
        this.stageLayers = new Image[100];
        this.scrollOffset = -88;
        this.stageWidth = 704;
        this.menuIndex = 0;
        this.menuDirection = 1;
        this.stageCleared = false;
        this.gameState = this.stateSplash;
        this.gameMode = 1;
        this.fightPhase = 0;
        this.lastKey = 0;
        this.keyPending = false;
        this.matchedCombo = false;
        this.lastFrameTime = 0L;
        for (short s2 = 0; s2 < this.fighterFrames.length; s2++) {
            this.fighterFrames[s2] = null;
        }
        this.fighterFrames = new Image[this.characterCount][100];
        for (short s3 = 0; s3 < this.fighterStats.length; s3++) {
            this.fighterStats[s3] = null;
        }
        this.fighterStats = new int[this.characterCount][26];
        this.playerIndex = 0;
        this.opponentIndex = 5;
        for (short s4 = 0; s4 < this.fighterActions.length; s4++) {
            this.fighterActions[s4] = null;
        }
        this.fighterActions = new byte[this.characterCount][][];
        for (short s5 = 0; s5 < this.fighterMoves.length; s5++) {
            this.fighterMoves[s5] = null;
        }
        this.fighterMoves = new byte[this.characterCount][][][];
        this.frameCounter = 0;
        this.roundTimer = 0;
        this.helpPage = 0;
        for (short s6 = 0; s6 < this.opponentOrder.length; s6++) {
            // -1 never matches a fighter index, so pickOpponent's duplicate check ignores stages
            // not yet played.
            this.opponentOrder[s6] = -1;
        }
        this.roundStartTime = 0L;
        this.pauseStartTime = 0L;
        this.spareCounter = 0;
        this.backdrop = null;
        for (short s7 = 0; s7 < this.digitImages.length; s7++) {
            this.digitImages[s7] = null;
        }
        this.inputEnabled = true;
    }

    /**
     * Loads everything for the stage at opponentIndex: both fighters' frames, the stage layers,
     * the digits and the fighter tables, then starts round 1. Old references are dropped first so
     * their memory can be reclaimed before the new images are decoded. Input stays blocked until
     * the end.
     */
    protected void loadStage() {
        this.inputEnabled = false;
        for (short s = 0; s < this.stageLayers.length; s++) {
            this.stageLayers[s] = null;
        }
        for (short s2 = 0; s2 < this.fighterFrames.length; s2++) {
            this.fighterFrames[s2] = null;
        }
        for (short s3 = 0; s3 < this.fighterStats.length; s3++) {
            this.fighterStats[s3] = null;
        }
        for (short s4 = 0; s4 < this.fighterActions.length; s4++) {
            this.fighterActions[s4] = null;
        }
        for (short s5 = 0; s5 < this.fighterMoves.length; s5++) {
            this.fighterMoves[s5] = null;
        }
        this.backdrop = null;
        for (short s6 = 0; s6 < this.digitImages.length; s6++) {
            this.digitImages[s6] = null;
        }
        this.fighterFrames = new Image[this.characterCount][21];
        // Only the two fighters in play are loaded. Resource numbers 0 to 5 are the fighters, 6 to
        // 11 the stages (6 + opponentIndex) and 14 the timer digits.
        this.fighterFrames[this.opponentIndex] = loadImages(this.opponentIndex);
        this.fighterFrames[this.playerIndex] = loadImages(this.playerIndex);
        this.stageLayers = new Image[12];
        this.stageLayers = loadImages(6 + this.opponentIndex);
        this.digitImages = loadImages(14);
        this.fighterActions = new byte[this.characterCount][][];
        this.fighterMoves = new byte[this.characterCount][][][];
        loadFighterData();
        // Fresh stats for all six rows. New int arrays already hold 0, so the loop below only
        // restates that.
        this.fighterStats = new int[this.characterCount][26];
        for (short s7 = 0; s7 < this.characterCount; s7++) {
            for (short s8 = 0; s8 < this.fighterStats[s7].length; s8++) {
                this.fighterStats[s7][s8] = 0;
            }
        }
        // New empty combo buffers, sized for the 3 keys recordKey keeps.
        this.comboKeys = new Vector(5);
        this.comboTimes = new Vector(5);
        this.roundNumber = 0;
        this.frameCounter = 0;
        this.keyPending = false;
        // Round 1 starts with both fighters placed; input is enabled only after that.
        startRound();
        this.inputEnabled = true;
    }

    /**
     * Resets both fighters for a new round and decides what follows the previous one. With
     * stageWidth 704: scrollOffset -264, player x 276 (screen 12) facing right, opponent x 428
     * (screen 164) mirrored, both at 100 health. Two round wins for the player advance the stage,
     * or show the final screen after five stages; two for the opponent return to the splash
     * through resetGame.
     */
    protected void startRound() {
        System.out.println(this.frameCounter + "   ");
        this.frameCounter = 0;
        this.fightPhase = 0;
        this.roundTimer = 0;
        this.roundNumber++;
        // Centres the camera: -(704 - 176) / 2 = -264.
        this.scrollOffset = (short) (-((this.stageWidth - 176) / 2));
        this.fighterStats[this.playerIndex][0] = ((this.stageWidth - 176) / 2) + 12;
        this.fighterStats[this.playerIndex][1] = this.groundY;
        this.fighterStats[this.playerIndex][2] = 0;
        this.fighterStats[this.playerIndex][3] = 0;
        this.fighterStats[this.playerIndex][6] = 0;
        this.fighterStats[this.playerIndex][11] = 100;
        this.fighterStats[this.playerIndex][24] = 0;
        this.fighterStats[this.opponentIndex][0] = ((176 + this.stageWidth) / 2) - 12;
        this.fighterStats[this.opponentIndex][1] = this.groundY;
        this.fighterStats[this.opponentIndex][2] = 0;
        this.fighterStats[this.opponentIndex][3] = 0;
        this.fighterStats[this.opponentIndex][6] = 8192;
        this.fighterStats[this.opponentIndex][11] = 100;
        this.fighterStats[this.opponentIndex][24] = 0;
        // Slot 25 is not reset here, so win counts carry over from round to round until loadStage
        // or resetGame rebuilds fighterStats.
        if (this.fighterStats[this.playerIndex][25] >= 2) {
            this.stageIndex++;
            if (this.stageIndex >= 5) {
                this.roundTimer = 0;
                this.gameState = this.stateWin;
            } else {
                pickOpponent();
                this.gameState = this.stateStageIntro;
                this.transitioning = true;
            }
        } else if (this.fighterStats[this.opponentIndex][25] >= 2) {
            this.transitioning = true;
            resetGame();
        }
    }

    /**
     * Fills fighterActions and fighterMoves for the two fighters in play from literal tables with
     * 13 actions, 0 to 12, per fighter. bArr lists each action's frame image indices and bArr2 a
     * {dx, dy} per frame, with at least as many moves as images. Array initialisers build new
     * arrays on every call, so runtime edits such as updateFighter's idle dx are undone by the
     * next load.
     */
    protected void loadFighterData() {
        byte[][][] bArr = {{{1}, {1, 2}, {1, 2}, {0, 3, 3, 3, 3, 3, 3, 3, 3}, {7, 7, 7}, {8, 8, 8}, {4, 4, 4, 4, 4, 4},
                {5, 11, 11, 10, 10}, {5, 5, 9, 9, 9, 9}, {12, 12, 12}, {6, 6, 6},
                {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16},
                {16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16}},
                {{1}, {1, 2}, {1, 2}, {0, 9, 9, 9, 9, 9, 9, 9, 9}, {11, 11, 11}, {4, 4, 4}, {7, 3, 3, 3, 3, 3},
                {13, 13, 13, 13, 13, 13}, {10, 10, 10, 8, 8, 8, 8, 8}, {6, 6, 6}, {5, 5, 5},
                {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
                {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12}},
                {{1}, {1, 2}, {1, 2}, {0, 11, 11, 11, 11, 11, 11, 11, 11}, {4, 4, 4}, {8, 8, 8}, {7, 7, 7, 3, 3, 3},
                {5, 5, 5, 5, 5, 5}, {9, 9, 10, 10, 9, 9, 10}, {7, 7, 7}, {6, 6, 6},
                {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
                {12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12}},
                {{1}, {1, 2}, {1, 2}, {0, 8, 8, 8, 8, 8, 8, 8, 8}, {13, 13, 13}, {5, 5, 5}, {9, 9, 9, 9, 9, 9},
                {6, 6, 6, 6, 6, 6, 6, 6}, {4, 4, 4, 4, 4, 4, 4}, {7, 7, 7}, {14, 14, 14},
                {14, 14, 14, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15},
                {14, 14, 14, 14, 15, 15, 15, 15, 15, 15, 15, 15, 15}},
                {{1}, {0, 2}, {0, 2}, {0, 5, 5, 5, 5, 5, 5, 5, 5}, {6, 6, 6}, {4, 4, 4}, {0, 0, 7, 7, 7, 7},
                {8, 9, 9, 8, 9, 9, 0}, {0, 7, 7, 7, 0, 7, 7, 7}, {9, 9, 9}, {3, 3, 3},
                {11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
                {11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11}},
                {{0}, {2, 1}, {2, 1}, {0, 6, 6, 6, 6, 6, 6, 6, 6}, {8, 8, 8}, {4, 4, 4}, {0, 9, 9, 9, 9, 9},
                {12, 12, 12, 11, 11, 4, 4, 4}, {10, 10, 10, 10, 10, 10, 10}, {2, 2, 2}, {3, 3, 3},
                {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5}, {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5}}};
        // In the moves, the jump's dy values (-36, -24, -12, -8, 0, 20, 24, 36) sum to 0, so it
        // lands where it began. The defeat action's dx steps (-5, -8, -8, -5, -5, -2) push the
        // fighter 33 px backwards, since actions 4 and up move along the facing.
        byte[][][][] bArr2 = {{{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{6, 0}, {0, 0}, {-6, 0}}, {{6, 0}, {0, 0}, {-6, 0}}, {{6, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {-6, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}}, {{12, 0}, {24, 0}, {36, 0}, {36, 0}, {32, 0}, {16, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}},
                {{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{6, 0}, {0, 0}, {-6, 0}}, {{8, 0}, {0, 0}, {-8, 0}}, {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                {{9, -24}, {24, 0}, {18, 0}, {18, 0}, {12, 0}, {0, 24}},
                {{0, -32}, {0, -24}, {0, -12}, {0, 0}, {0, 9}, {0, 9}, {0, 18}, {0, 16}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}},
                {{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{2, 0}, {-2, 0}, {0, 0}}, {{2, 0}, {-2, 0}, {0, 0}}, {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                {{12, 0}, {24, 0}, {36, 0}, {36, 0}, {12, 0}, {0, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}},
                {{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{2, 0}, {-2, 0}, {0, 0}}, {{2, 0}, {-2, 0}, {0, 0}},
                {{0, 0}, {8, 0}, {16, 0}, {24, 0}, {16, 0}, {0, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}},
                {{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{6, 0}, {0, 0}, {-6, 0}}, {{6, 0}, {0, 0}, {-6, 0}}, {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}},
                {{0, 0}, {18, 0}, {0, 0}, {-18, 0}, {18, 0}, {0, 0}, {-18, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}},
                {{{0, 0}}, {{-5, 0}, {-6, 0}}, {{5, 0}, {6, 0}},
                {{0, 0}, {0, -36}, {0, -24}, {0, -12}, {0, -8}, {0, 0}, {0, 20}, {0, 24}, {0, 36}},
                {{6, 0}, {-6, 0}, {0, 0}}, {{2, -36}, {0, 0}, {-2, 36}},
                {{2, 0}, {0, 0}, {-4, 0}, {-2, 0}, {0, 0}, {0, 0}},
                {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, -36}, {0, 0}, {0, 36}},
                {{0, 0}, {-6, 0}, {-12, 0}, {-24, 0}, {-12, 0}, {0, 0}, {0, 0}}, {{-6, 0}, {3, 0}, {-3, 0}},
                {{-6, 0}, {3, 0}, {-3, 0}},
                {{-5, -12}, {-8, -8}, {-8, -4}, {-5, 12}, {-5, 12}, {-2, -4}, {0, 4}, {0, -2}, {0, 2}, {0, 0}, {0, 0},
                {0, 0}, {0, 0}},
                {{-5, -24}, {-8, -16}, {-8, -8}, {-5, 24}, {-5, 24}, {-2, 0}, {0, -8}, {0, 8}, {0, -4}, {0, 4}, {0, 0},
                {0, 0}, {0, 0}}}};
        // Only these two rows are set; every other row stays null.
        this.fighterActions[this.playerIndex] = bArr[this.playerIndex];
        this.fighterActions[this.opponentIndex] = bArr[this.opponentIndex];
        this.fighterMoves[this.playerIndex] = bArr2[this.playerIndex];
        this.fighterMoves[this.opponentIndex] = bArr2[this.opponentIndex];
    }

    /**
     * Turns the player's buffered keys into an action. Sequences are tried from the highest number
     * (the super) down to a single key, and sequence k (counting from 1) starts action k, except
     * that 8 and 9 depend on power and 1 and 2 can become a guard. A match empties the buffer;
     * when nothing matches, keys older than one second are dropped.
     */
    protected void matchComboInput() {
        if (this.fighterStats[this.opponentIndex][7] == 1) {
            return;
        }
        // The same table for every character: '4', '6', '2', '5', '8', '0 5', '0 8', '0 0 5', '0 0
        // 8'.
        short[][][] sArr = {{{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}},
                {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}},
                {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}},
                {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}},
                {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}},
                {{52}, {54}, {50}, {53}, {56}, {48, 53}, {48, 56}, {48, 48, 53}, {48, 48, 56}}};
        // Longest key sequences are tried first
        for (short s = (short) sArr[this.playerIndex].length; s >= 1; s--) {
            // A mismatch breaks out and a match clears the buffer, so in effect each sequence is
            // compared only against the oldest buffered keys.
            for (short s2 = 0; s2 <= this.comboKeys.size() - sArr[this.playerIndex][s - 1].length; s2++) {
                for (short s3 = 0; s3 < sArr[this.playerIndex][s - 1].length; s3++) {
                    if (sArr[this.playerIndex][s - 1][s3] != parseInt((String) this.comboKeys.elementAt(s2 + s3))) {
                        this.matchedCombo = false;
                        break;
                    }
                    this.matchedCombo = true;
                }
                if (!this.matchedCombo) {
                    break;
                }
                // A match while the fighter is busy still clears the buffer but starts nothing.
                if (this.fighterStats[this.playerIndex][2] == 0) {
                    // '0 0 8' starts the super with full power (which it spends), otherwise action
                    // 7.
                    if (s == sArr[this.playerIndex].length) {
                        if (this.fighterStats[this.playerIndex][12] == 30) {
                            this.fighterStats[this.playerIndex][7] = 1;
                            this.fighterStats[this.playerIndex][8] = 0;
                            this.fighterStats[this.playerIndex][9] = this.fighterStats[this.playerIndex][0];
                            this.fighterStats[this.playerIndex][19] = 1;
                            this.fighterStats[this.playerIndex][12] = 0;
                        } else {
                            this.fighterStats[this.playerIndex][2] = 7;
                        }
                    } else {
                        // '0 0 5' starts action 8 for 10 power, otherwise action 6.
                        if (s == 8) {
                            if (this.fighterStats[this.playerIndex][12] >= 10) {
                                this.fighterStats[this.playerIndex][2] = 8;
                                this.fighterStats[this.playerIndex][12] -= 10;
                            } else {
                                this.fighterStats[this.playerIndex][2] = 6;
                            }
                        } else if (s == 1) {
                            // '4' facing right, or '6' when mirrored, is the backward key. It
                            // becomes a guard (9) while the opponent is in action 3 or higher, and
                            // a walk otherwise.
                            this.fighterStats[this.playerIndex][2] = this.fighterStats[this.playerIndex][6] == 0 ? this.fighterStats[this.opponentIndex][2] > 2 ? 9 : 1 : 1;
                        } else if (s == 2) {
                            this.fighterStats[this.playerIndex][2] = this.fighterStats[this.playerIndex][6] == 8192 ? this.fighterStats[this.opponentIndex][2] > 2 ? 9 : 2 : 2;
                        } else if (this.fighterStats[this.opponentIndex][7] != 1) {
                            // Every other sequence maps straight to its number as the action,
                            // unless the opponent's super is running.
                            this.fighterStats[this.playerIndex][2] = s;
                        }
                        // Sequences 4 to 9 record their start time in slot 13; the rest get the
                        // 500000 marker.
                        if (s > 3 && s < 10) {
                            this.fighterStats[this.playerIndex][13] = (int) (now() - this.roundStartTime);
                        } else {
                            this.fighterStats[this.playerIndex][13] = 500000;
                        }
                        if (!this.soundOff && s > 3 && s < 9) {
                            this.soundManager.playAttackSound();
                        }
                    }
                    this.fighterStats[this.playerIndex][3] = 0;
                    this.fighterStats[this.playerIndex][22] = 1;
                    this.fighterStats[this.playerIndex][19] = 0;
                    // Tutorial progress: prompt k is for action k + 1, so prompt 0 ('4') is passed
                    // by starting action 1.
                    if (this.hintIndex == this.fighterStats[this.playerIndex][2] - 1) {
                        this.hintIndex++;
                    }
                }
                // Emptied after any match, whether or not an action started.
                this.comboKeys.removeAllElements();
                this.comboTimes.removeAllElements();
            }
        }
        if (!this.matchedCombo) {
            // Drop keys older than one second
            for (short s4 = 0; s4 < this.comboTimes.size(); s4++) {
                if (now() - parseLong((String) this.comboTimes.elementAt(s4)) > 1000L) {
                    this.comboKeys.removeElementAt(s4);
                    this.comboTimes.removeElementAt(s4);
                }
            }
        }
    }

    /**
     * Any index other than playerIndex, including the opponent's, maps to playerIndex.
     */
    protected short opponentOf(short s) {
        return s == this.playerIndex ? this.opponentIndex : this.playerIndex;
    }

    /**
     * Wall-clock milliseconds, the base for round timing, pauses, attack start times and combo key
     * ages.
     */
    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
     */
    protected int absValue(int i) {
        return i < 0 ? -i : i;
    }

    /**
     * Same result as i % i2: the sign follows i, so modulo(-3, 2) is -1, and an i2 of 0 throws
     * ArithmeticException.
     */
    protected int modulo(int i, int i2) {
        return i - ((i / i2) * i2);
    }

    /**
     * The combo buffer stores keys and times as strings; these helpers convert both ways.
     */
    protected String intToString(int i) {
        return Integer.toString(i);
    }

    protected String longToString(long j) {
        return Long.toString(j);
    }

    /**
     * Throws NumberFormatException on text that is not a decimal integer.
     */
    protected int parseInt(String str) {
        return Integer.parseInt(str);
    }

    protected long parseLong(String str) {
        return Long.parseLong(str);
    }

    /**
     * Clears the sign bit of nextInt so the remainder lies in 0 to i - 1. i must be positive,
     * because 0 throws ArithmeticException. randomInt(n) == 1 is a 1-in-n test and is never true
     * for n of 1.
     */
    protected int randomInt(int i) {
        return (this.random.nextInt() & Integer.MAX_VALUE) % i;
    }

    /**
     * Loads an image by resource path. On failure it prints and returns null, and callers draw
     * with whatever comes back.
     */
    protected Image loadImage(String str) {
        try {
            return Image.createImage(str);
        } catch (Exception e) {
            System.out.println("The error code is 11.\n " + e);
            return null;
        }
    }

    /**
     * Draws through the Graphics saved by paint.
     */
    protected void drawImage(Image image, int i, int i2, int i3) {
        this.graphics.drawImage(image, i, i2, i3);
    }

    /**
     * Transform 0 draws normally. 8192, the mirrored facing value, draws the whole image with
     * drawRegion transform 2 (Sprite.TRANS_MIRROR) using the same anchor. Any other value draws
     * nothing.
     */
    protected void drawImageFlip(Image image, int i, int i2, int i3, int i4) {
        switch (i4) {
            case 0:
                this.graphics.drawImage(image, i, i2, i3);
                return;
            case 8192:
                this.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, i, i2, i3);
                return;
            default:
                return;
        }
    }

    /**
     * Reads resource '/i.png', iArr[i] bytes long, un-shifts every byte and cuts the result into
     * iArr2[i].length images of the listed byte lengths. Resource 13 is one 521-byte image;
     * resource 14 is ten images at offsets 0, 208, 412 and so on. On an exception it prints and
     * returns the array with the images made so far and nulls after them.
     */
    protected Image[] loadImages(int i) {
        int[] iArr = {9189, 9648, 10509, 10963, 8265, 8827, 4582, 14153, 7648, 4126, 2627, 3895, 5528, 521, 2702, 8644, 12209, 18495};
        int[][] iArr2 = {new int[]{617, 609, 572, 541, 587, 556, 563, 653, 707, 677, 670, 538, 542, 294, 338, 292, 433}, new int[]{577, 611, 597, 604, 619, 630, 584, 649, 621, 547, 610, 629, 519, 552, 263, 273, 233, 530}, new int[]{641, 720, 643, 635, 697, 691, 674, 691, 712, 606, 622, 630, 611, 231, 319, 305, 225, 200, 312, 344}, new int[]{618, 614, 604, 558, 685, 623, 592, 623, 535, 588, 1426, 1426, 251, 638, 548, 438, 196}, new int[]{595, 634, 625, 607, 737, 592, 605, 599, 625, 636, 226, 516, 811, 180, 277}, new int[]{555, 496, 527, 585, 559, 425, 481, 246, 498, 597, 664, 664, 616, 232, 272, 232, 236, 269, 278, 200, 195}, new int[]{1612, 342, 498, 597, 430, 400, 437, 266}, new int[]{2073, 2429, 218, 1902, 1925}, new int[]{7648}, new int[]{1038, 343, 336, 528, 203, 1678}, new int[]{939, 939, 200, 158, 391}, new int[]{955, 2742, 198}, new int[]{1164, 711, 888, 724, 713, 1328}, new int[]{521}, new int[]{208, 204, 211, 209, 208, 209, 208, 207, 202, 206}, new int[]{8644}, new int[]{1600, 2569, 2301, 2102, 1528, 1829}, new int[]{4179, 1655, 184, 183, 209, 1955, 244, 212, 279, 226, 220, 220, 1120, 1812}};
        Image[] imageArr = new Image[iArr2[i].length];
        int i2 = 0;
        byte[] bArr = new byte[iArr[i]];
        try {
            // Resource number i picks the file, the total length in iArr and the piece lengths in
            // iArr2, so all three must agree.
            InputStream resourceAsStream = getClass().getResourceAsStream("/" + i + ".png");
            // Resource bytes are stored shifted by 5; several PNGs are packed back to back
            for (int i3 = 0; i3 < iArr[i]; i3++) {
                bArr[i3] = (byte) (resourceAsStream.read() - 5);
            }
            for (int i4 = 0; i4 < imageArr.length; i4++) {
                // The offset advances by each piece's length, so pieces must be listed in their
                // stored order and add up to no more than the total read.
                imageArr[i4] = Image.createImage(bArr, i2, iArr2[i][i4]);
                i2 += iArr2[i][i4];
            }
            resourceAsStream.close();
            System.gc();
            Thread.yield();
        } catch (Exception e) {
            System.out.println("createImage1:" + i + ".png");
            e.printStackTrace();
        }
        return imageArr;
    }

    /**
     * Reads the same way as loadImages but builds only the first packed image, and returns null if
     * anything fails. The constructor uses it for resource 13 and drawSplash for 15.
     */
    protected Image loadFirstImage(int i) {
        Image image = null;
        int[] iArr = {9189, 9648, 10509, 10963, 8265, 8827, 4582, 14153, 7648, 4126, 2627, 3895, 5528, 521, 2702, 11882, 12209, 18495};
        int[][] iArr2 = {new int[]{617, 609, 572, 541, 587, 556, 563, 653, 707, 677, 670, 538, 542, 294, 338, 292, 433}, new int[]{577, 611, 597, 604, 619, 630, 584, 649, 621, 547, 610, 629, 519, 552, 263, 273, 233, 530}, new int[]{641, 720, 643, 635, 697, 691, 674, 691, 712, 606, 622, 630, 611, 231, 319, 305, 225, 200, 312, 344}, new int[]{618, 614, 604, 558, 685, 623, 592, 623, 535, 588, 1426, 1426, 251, 638, 548, 438, 196}, new int[]{595, 634, 625, 607, 737, 592, 605, 599, 625, 636, 226, 516, 811, 180, 277}, new int[]{555, 496, 527, 585, 559, 425, 481, 246, 498, 597, 664, 664, 616, 232, 272, 232, 236, 269, 278, 200, 195}, new int[]{1612, 342, 498, 597, 430, 400, 437, 266}, new int[]{2073, 2429, 218, 1902, 1925}, new int[]{7648}, new int[]{1038, 343, 336, 528, 203, 1678}, new int[]{939, 939, 200, 158, 391}, new int[]{955, 2742, 198}, new int[]{1164, 711, 888, 724, 713, 1328}, new int[]{521}, new int[]{208, 204, 211, 209, 208, 209, 208, 207, 202, 206}, new int[]{11772, 110}, new int[]{1600, 2569, 2301, 2102, 1528, 1829}, new int[]{4179, 1655, 184, 183, 209, 1955, 244, 212, 279, 226, 220, 220, 1120, 1812}};
        int i2 = 0;
        byte[] bArr = new byte[iArr[i]];
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream("/" + i + ".png");
            for (int i3 = 0; i3 < iArr[i]; i3++) {
                bArr[i3] = (byte) (resourceAsStream.read() - 5);
            }
            // Only the first length of the row is used; later pieces in the buffer are ignored.
            image = Image.createImage(bArr, i2, iArr2[i][0]);
            resourceAsStream.close();
            System.gc();
            Thread.yield();
        } catch (Exception e) {
            System.out.println("createImage2:" + i + ".png");
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Reads i3 bytes after skipping i2 and subtracts shift i from each; the versus and win
     * pictures use shift 5 from offset 0. Returns null on any exception.
     */
    protected byte[] readResource(String str, int i, int i2, int i3) {
        try {
            byte[] bArr = new byte[i3];
            InputStream resourceAsStream = getClass().getResourceAsStream(str);
            // Skips to the wanted offset before reading, so one file can hold data after a leading
            // block.
            resourceAsStream.skip(i2);
            for (int i4 = 0; i4 < i3; i4++) {
                bArr[i4] = (byte) (resourceAsStream.read() - i);
            }
            resourceAsStream.close();
            System.gc();
            Thread.yield();
            return bArr;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("processRes...");
            return null;
        }
    }
}
