/*
 * Each test starts from a mode 1 fight held in the pause menu, with every stat zeroed and fighter
 * 0 meeting fighter 1 at health 100. It then calls the canvas's rule methods directly and reads
 * the results from the stats arrays. Shared fields a test changes are set back, since all tests
 * use one running game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The fight rules that the jobs rest on, checked in a real fight held in the pause menu, where
 * the game thread leaves the fighters alone.
 */
public class RulesTest extends Game {

    @Before
    public void pausedFight() throws Exception {
        fight(1);
        press(-6);
        assertEquals(canvas.statePauseMenu, canvas.gameState);
        canvas.playerIndex = 0;
        canvas.opponentIndex = 1;
        for (int[] stats : canvas.fighterStats) {
            Arrays.fill(stats, 0);
        }
        player()[11] = 100;
        opponent()[11] = 100;
        opponent()[6] = 8192;
        canvas.roundTimer = 50;
    }

    /**
     * Keys are stored as strings stamped with the current time, and the player's action is cleared
     * because matchComboInput starts nothing during an action.
     */
    private void keys(int... keys) {
        canvas.comboKeys.removeAllElements();
        canvas.comboTimes.removeAllElements();
        for (int key : keys) {
            canvas.comboKeys.addElement(String.valueOf(key));
            canvas.comboTimes.addElement(String.valueOf(System.currentTimeMillis()));
        }
        player()[2] = 0;
        canvas.matchComboInput();
    }

    @Test
    public void longestKeySequenceIsTriedFirst() {
        // With 10 power, 48 48 53 gives action 8 and spends all 10; at 0 power the same keys give
        // the two-key move, action 6.
        player()[12] = 10;
        keys(48, 48, 53);
        assertEquals(8, player()[2]);
        assertEquals(0, player()[12]);
        keys(48, 48, 53);
        assertEquals(6, player()[2]);
        keys(48, 53);
        assertEquals(6, player()[2]);
        keys(48, 56);
        assertEquals(7, player()[2]);
        keys(53);
        assertEquals(4, player()[2]);
        assertEquals(0, canvas.comboKeys.size());
    }

    @Test
    public void superComboOnlyAtFullPower() {
        // One short of 30 power, 48 48 56 gives plain action 7; at 30 it sets the super-combo flag
        // at index 7.
        player()[12] = 29;
        keys(48, 48, 56);
        assertEquals(7, player()[2]);
        assertEquals(0, player()[7]);
        player()[12] = 30;
        keys(48, 48, 56);
        assertEquals(1, player()[7]);
        assertEquals(0, player()[12]);
    }

    @Test
    public void aiSuperComboSavesItsOwnPlace() {
        Random random = canvas.random;
        canvas.random = new Random() {
            int[] picks = {0, 1, 4};
            int next;

            public int nextInt() {
                return picks[next++ % picks.length];
            }
        };
        canvas.difficulty = 2;
        try {
            // With random picks 0, 1, 4 on the hard level, an opponent at x 100 with low health
            // and full power must start a super combo and record its own x at index 9.
            player()[0] = 80;
            opponent()[0] = 100;
            opponent()[11] = 20;
            opponent()[12] = 30;
            canvas.chooseAiMove(canvas.opponentIndex);
        } finally {
            canvas.random = random;
            canvas.difficulty = 1;
        }
        assertEquals(1, opponent()[7]);
        assertEquals(0, opponent()[12]);
        assertEquals(100, opponent()[9]);
    }

    @Test
    public void backBlocksOnlyWhileTheOpponentAttacks() {
        // Key 52 gives action 1, but block, action 9, while the opponent is in action 4; 54 gives
        // action 2 unless index 6 holds 8192.
        keys(52);
        assertEquals(1, player()[2]);
        opponent()[2] = 4;
        keys(52);
        assertEquals(9, player()[2]);
        keys(54);
        assertEquals(2, player()[2]);
        player()[6] = 8192;
        keys(54);
        assertEquals(9, player()[2]);
    }

    @Test
    public void keysDuringAnActionStartNothing() {
        canvas.comboKeys.removeAllElements();
        canvas.comboKeys.addElement("56");
        player()[2] = 4;
        canvas.matchComboInput();
        assertEquals(4, player()[2]);
        assertEquals(0, canvas.comboKeys.size());
    }

    @Test
    public void hitTakesHealthAndGivesPowerOncePerAction() {
        // Action 8 hits for 15, giving the attacker 3 power and the defender 7; a repeat in the
        // same action does nothing until index 19 is cleared, power stops at 30, and action 3
        // deals nothing.
        player()[2] = 8;
        canvas.applyHit((short) 0);
        assertEquals(85, opponent()[11]);
        assertEquals(3, player()[12]);
        assertEquals(7, opponent()[12]);
        canvas.applyHit((short) 0);
        assertEquals(85, opponent()[11]);
        player()[19] = 0;
        player()[12] = 29;
        opponent()[12] = 28;
        canvas.applyHit((short) 0);
        assertEquals(70, opponent()[11]);
        assertEquals(30, player()[12]);
        assertEquals(30, opponent()[12]);
        player()[19] = 0;
        player()[2] = 3;
        canvas.applyHit((short) 0);
        assertEquals(70, opponent()[11]);
    }

    @Test
    public void timeOutTieGoesToTheOpponent() {
        // At time out, equal health gives result 2 at index 24 and phase 3; 41 against 40 gives
        // result 1.
        canvas.roundTimer = 0;
        player()[11] = 40;
        opponent()[11] = 40;
        canvas.checkRoundEnd();
        assertEquals(2, player()[24]);
        assertEquals(3, canvas.fightPhase);
        player()[11] = 41;
        canvas.checkRoundEnd();
        assertEquals(1, player()[24]);
    }

    @Test
    public void knockoutWaitsForARunningSuperCombo() {
        // The result is set at once, but knockout action 12 and a frame delay of 300 wait until
        // the super combo ends; the delay is then set back.
        opponent()[11] = 0;
        player()[7] = 1;
        canvas.checkRoundEnd();
        assertEquals(1, player()[24]);
        assertNotEquals(12, opponent()[2]);
        player()[7] = 0;
        canvas.checkRoundEnd();
        assertEquals(12, opponent()[2]);
        assertEquals(300, canvas.frameDelay);
        canvas.frameDelay = 80;
    }

    @Test
    public void opponentIsNeverThePlayerNorAnEarlierOne() {
        // For each fighter, five stages must draw five different opponents, never the player:
        // every other fighter once.
        for (short player = 0; player < 6; player++) {
            canvas.playerIndex = player;
            Set<Short> met = new HashSet<Short>();
            for (short stage = 0; stage < 5; stage++) {
                canvas.stageIndex = stage;
                canvas.pickOpponent();
                assertNotEquals(player, canvas.opponentIndex);
                assertTrue(met.add(canvas.opponentIndex));
            }
        }
    }

    @Test
    public void twoRoundsWinTheStageOrLoseTheGame() throws Exception {
        // Two rounds won make startRound advance to stage 1 with a new opponent; losing to an
        // opponent already holding one round ends at the menu.
        player()[25] = 2;
        canvas.startRound();
        assertEquals(1, canvas.stageIndex);
        assertNotEquals(canvas.opponentOrder[0], canvas.opponentIndex);
        assertNotEquals(canvas.playerIndex, canvas.opponentIndex);
        assertEquals(canvas.stateStageIntro, canvas.gameState);
        waitFor(() -> canvas.gameState == canvas.stateFight && canvas.fightPhase == 2, 15000);
        opponent()[25] = 1;
        player()[11] = 0;
        waitFor(() -> canvas.gameState == canvas.stateMenu, 15000);
    }
}
