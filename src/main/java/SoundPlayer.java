import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds what the screens share: the music, the sound effects, the score form, the screens and the
 * frame delay. An instance is one sound effect.
 */
public final class SoundPlayer {
  public static Player player;
  public static ScoreForm scoreForm;
  /** Index 1 is the menu and 2 the match; 0 is unused. */
  public static Screen[] screens;
  public static SoundPlayer[] sounds;
  /** Milliseconds between two drawn frames. */
  public static int delay = 80;
  private Player effect;

  public SoundPlayer(String path) {
    this.effect = ImageUtil.loadMidi(path);
  }

  /** Plays the effect `count` times, and stays silent while sound is off. */
  public final void play(int count) {
    // With sound off the effect is not started at all.
    if(!PenaltyScreen.soundOn) {
      return;
    }
    try {
      // The loop count can only be set on a stopped player.
      if(this.effect.getState() == Player.STARTED) {
        this.effect.stop();
      }
      // A count of 1 plays once and -1 loops until stopped; MMAPI rejects 0.
      this.effect.setLoopCount(count);
      this.effect.start();
    } catch(MediaException e) {
      e.printStackTrace();
    }
  }
}
