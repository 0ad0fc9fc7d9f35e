import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class MusicPlayer {

	/**
	 * Static, so all instances share one current track, and playTrack replaces it without closing
	 * the previous player.
	 */
	static Player currentPlayer;

	public MusicPlayer(MIDlet midlet) {
	}
	
    public Player loadPlayer(String resource, String type) throws Exception {

        try {
             Player p = Manager.createPlayer(getClass().getResourceAsStream(resource), type);
             // Realizing here makes later start() and setLoopCount() calls act on a realized
             // player.
             p.realize();
             return p;
        }catch (Exception e) {
            e.printStackTrace();
            return null ;
        }
      }

	public void startPlayer(Player player) {
		try {
			player.start();
		} catch (Exception e) {
		}
	}
	public void playTrack(int trackIndex, int loop) {
        try {
           // Track resources are stored as "/<index + 20>.png" but hold MIDI data
           currentPlayer = loadPlayer("/" + (trackIndex + 20) + ".png", "audio/midi");
           // loadPlayer returns null on failure, so this call can throw a NullPointerException;
           // the catch below swallows it and no track plays.
           currentPlayer.setLoopCount(loop);
           startPlayer(currentPlayer);
        } catch (Exception e) {
        }
     }
	
	public void closePlayer() {
		try {
			// Throws if no track was ever played; the exception is ignored.
			currentPlayer.close();
		}catch (Exception e) {
		}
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
