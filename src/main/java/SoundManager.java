import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SoundManager {

	/**
	 * Static, so all instances share one current track, and playMusic closes the previous player
	 * before it replaces it.
	 */
	static Player currentPlayer;

	public SoundManager(MIDlet midlet) {
	}
	
    /**
     * Returns null instead of throwing when the resource cannot be loaded or realized, and closes
     * a partly built player first.
     */
    public Player loadPlayer(String resource, String type) throws Exception {

        Player p = null;
        try {
             p = Manager.createPlayer(getClass().getResourceAsStream(resource), type);
             // Realizing here makes later start() and setLoopCount() calls act on a realized
             // player.
             p.realize();
             return p;
        }catch (Exception e) {
            e.printStackTrace();
            if (p != null) {
                p.close();
            }
            return null ;
        }
      }

	/**
	 * Errors from start() are swallowed, including a null player, so a failed track stays silent
	 * without stopping the caller.
	 */
	public void startPlayer(Player player) {
		try {
			player.start();
		} catch (Exception e) {
		}
	}
	/**
	 * loop goes to setLoopCount, where -1 repeats without end.
	 */
	public void playMusic(int trackIndex, int loop) {
        try {
           // A closed Player cannot be restarted, so every call loads a fresh one after closing
           // the last.
           stopMusic();
           // Track resources are stored as "/<index + 20>.png" but hold MIDI data
           currentPlayer = loadPlayer("/" + (trackIndex + 20) + ".png", "audio/midi");
           // loadPlayer returns null on failure, so this call can throw a NullPointerException;
           // the catch below swallows it and no track plays.
           currentPlayer.setLoopCount(loop);
           startPlayer(currentPlayer);
        } catch (Exception e) {
        }
     }
	
	public void stopMusic() {
		try {
			// Throws if no track was ever played; the exception is ignored.
			currentPlayer.close();
		}catch (Exception e) {
		}
	}

	/**
	 * Effects are tracks 7 to 12, after the seven music tracks. Each plays once in a Player of its
	 * own, so it never replaces or stops the music.
	 */
	Player currentSound;

	private void playSound(int trackIndex) {
		try {
			// Closing the previous effect first means at most one effect player is open at a time.
			stopSound();
			currentSound = loadPlayer("/" + (trackIndex + 20) + ".png", "audio/midi");
			startPlayer(currentSound);
		} catch (Exception e) {
		}
	}

	public void stopSound() {
		try {
			currentSound.close();
		} catch (Exception e) {
		}
	}

	public void playMenuSound() {
		playSound(7);
	}

	public void playAttackSound() {
		playSound(8);
	}

	public void playHitSound() {
		playSound(9);
	}

	public void playGuardSound() {
		playSound(10);
	}

	public void playFallSound() {
		playSound(11);
	}

	public void playSpecialSound() {
		playSound(12);
	}

	public void pause() {
		
	}
	public void resume() {
		
		
	}
	public void reset() {
		
		
	}
	public void onInit() {
		
	}
	public void onLoad() {
		
	}
	public void onError() {
		
	}
	public void onEnd() {
		
	}
	
	
}
