import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * A match. Its thread counts the clocks down in real time while play runs; the play itself moves
 * on in `Stage.update`, once per drawn frame, and the keys reach the stage through this class.
 */
public final class GameLoop implements Runnable {
  /** Milliseconds on the shot clock whenever possession changes. */
  public static final long SHOT_TIME = 30000L;
  /** Width of the aiming bar (goal1.png); the cursor sweeps 0..BAR_WIDTH, and the centre is perfect. */
  public static final int BAR_WIDTH = 40;
  /** The match's chances: saves, steals and the opponents' choices. A test may seed it. */
  public static Random random = new Random();
  public static boolean stopRequested;
  public static boolean paused;
  /** The match thread is in its loop. */
  public static boolean active;
  /** The match thread has ended. */
  public static boolean stopped;
  /** 0 is held on the player's carrier, and the cursor sweeps the bar. */
  public static boolean aiming;
  public static boolean goalShown;
  public static boolean showQuarter;
  public static int homeScore;
  public static int awayScore;
  public static long shotTimer;
  public static int startTimer;
  public int quarter;
  public long matchTime;
  public Stage stage;
  public int cursorOffset;
  private int cursorStep;

  public final void run() {
    active = true;
    stopped = false;
    long last = System.currentTimeMillis();
    while(!stopRequested) {
      // wait needs this object's monitor; start() ends the wait early through notifyAll.
      synchronized(this) {
        try {
          this.wait(SoundPlayer.delay);
        } catch(InterruptedException e) {
          e.printStackTrace();
        }
      }
      long now = System.currentTimeMillis();
      // The real elapsed time counts, not the delay, so a late wake-up still moves the clocks in
      // full.
      this.tick(now - last);
      // last moves on even while play is held, so paused, overlay or banner time never reaches the
      // clocks.
      last = now;
    }
    active = false;
    stopped = true;
  }

  /** Wakes the match thread from its wait, so it reads the flags set before this call at once. */
  public final synchronized void start() {
    this.notifyAll();
  }

  /** Play runs while nothing holds it: no pause, overlay or start banner, and the match not over. */
  public static boolean isPlaying() {
    return !paused && !goalShown && !showQuarter && startTimer < 0 && !stopRequested;
  }

  /**
   * Moves the clocks and the aiming cursor on by `ms` of play. At 0:00 the next quarter opens with
   * its overlay; after the fourth the match is over and its points enter the top scores.
   */
  final synchronized void tick(long ms) {
    if(!isPlaying()) {
      return;
    }
    if(aiming) {
      // With a step of 2 from 0 the cursor reaches the bar's end, 40, after 20 ticks and then
      // turns back.
      this.cursorOffset += this.cursorStep;
      if(this.cursorOffset <= 0 || this.cursorOffset >= BAR_WIDTH) {
        this.cursorStep = -this.cursorStep;
      }
    }
    // Held at 0, where Stage hands the ball to the other team.
    shotTimer = Math.max(0L, shotTimer - ms);
    this.matchTime -= ms;
    if(this.matchTime > 0L) {
      return;
    }
    aiming = false;
    // Quarters count 0..3, so 3 is the fourth.
    if(this.quarter == 3) {
      this.matchTime = 0L;
      WaterPolo_N60.addTopScore(PenaltyScreen.score);
      stopRequested = true;
      return;
    }
    ++this.quarter;
    // Any overshoot past 0:00 is dropped, and each new quarter has exactly 90 s.
    this.matchTime = 90000L;
    // Quarters 1 and 3 open with team 1, quarter 2 with team 0.
    this.stage.kickoffTeam = this.quarter & 1;
    PenaltyScreen.countdown = 20;
    showQuarter = true;
  }

  /** Starts the next play: everyone back in place, the ball to the kickoff team, the start banner. */
  public final void resetPlay() {
    aiming = false;
    shotTimer = SHOT_TIME;
    startTimer = 24;
    this.stage.reset();
  }

  /** 0 starts aiming, FIRE passes, and the directions are held until released. */
  public final void onKeyPressed(int keyCode) {
    if(keyCode == Canvas.KEY_NUM0) {
      // Aiming starts only when the selected swimmer can shoot; otherwise releasing 0 goes to
      // hold, which ignores it.
      aiming = this.stage.canShoot();
      this.cursorOffset = 0;
      this.cursorStep = 2;
    } else if(keyCode == Canvas.FIRE) {
      this.stage.pass();
    } else {
      this.stage.hold(keyCode, true);
    }
  }

  /** Letting 0 go shoots where the cursor is. */
  public final void onKeyReleased(int keyCode) {
    if(keyCode == Canvas.KEY_NUM0 && aiming) {
      aiming = false;
      this.stage.shoot(this.cursorOffset);
    } else {
      this.stage.hold(keyCode, false);
    }
  }
}
