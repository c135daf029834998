import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** The MIDlet. It builds the screens, sounds, score form and canvas, and keeps the top scores. */
public class WaterPolo_N60 extends MIDlet {
  /** The five best points of this run of the MIDlet, highest first. */
  public static int[] topScores = new int[5];
  public static String country = "";
  public static String playerName = "";
  public static String playerEmail = "";
  private MainCanvas canvas;

  protected void startApp() {
    // startApp runs again after pauseApp; everything is built only the first time.
    if(this.canvas == null) {
      SoundPlayer.screens = new Screen[]{null, new MenuScreen(this), new PenaltyScreen()};
      SoundPlayer.sounds = new SoundPlayer[]{
        new SoundPlayer("/sound/goal.mid"), new SoundPlayer("/sound/click.mid")
      };
      this.canvas = new MainCanvas();
      SoundPlayer.scoreForm = new ScoreForm(Display.getDisplay(this), this.canvas);
      SoundPlayer.screens[1].load();
      new Thread(this.canvas).start();
    }
    // Runs on every start, so a resumed MIDlet shows the canvas again.
    Display.getDisplay(this).setCurrent(this.canvas);
  }

  protected void pauseApp() {
  }

  /** Ends the canvas and match threads and the music, then the MIDlet. */
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    this.canvas.stop();
    GameLoop.stopRequested = true;
    if(SoundPlayer.player != null) {
      SoundPlayer.player.close();
      SoundPlayer.player = null;
    }
    this.notifyDestroyed();
  }

  /** Puts a finished match's points among the five best, moving the lower ones down a row. */
  public static void addTopScore(int points) {
    for(int rank = 0; rank < topScores.length; ++rank) {
      // Strictly greater, so a tie stays below the equal score already there; the displaced score
      // carries down and the last falls off: 350 into 500, 400, 300, 200, 100 gives 500, 400, 350,
      // 300, 200.
      if(points > topScores[rank]) {
        int lower = topScores[rank];
        topScores[rank] = points;
        points = lower;
      }
    }
  }
}
