/*
 * Plays matches on Phone's headless MIDlet, with the test thread drawing every frame and pressing
 * every key itself. Each test starts a fresh emulator and then puts a fixed answer into GameLoop's
 * shared random source, so steals, opponent passes and saves come out the same on every run. A
 * test that needs chances to come up swaps the source later, sometimes mid-match. The checks read
 * the static match state in GameLoop and PenaltyScreen and the stage's ball and swimmers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MatchTest {
  /** Chances that never come up: no steal, no opponent pass, every saveable shot saved. */
  static final Random NEVER = new Random() {
    public int nextInt(int bound) {
      return bound - 1;
    }
  };
  /** Chances that always come up. */
  static final Random ALWAYS = new Random() {
    public int nextInt(int bound) {
      return 0;
    }
  };

  @Before
  public void start() throws InterruptedException {
    Phone.start();
    // The random source is set on every test, after Phone.start, because the field is static and
    // an earlier test may have left ALWAYS or a seeded source in it.
    GameLoop.random = NEVER;
  }

  /** Draws frames until `done` holds, at most `limit` of them. */
  private static void framesUntil(java.util.function.BooleanSupplier done, int limit) {
    // The condition is checked before each frame, so no frame is drawn when it already holds, and
    // the assertion fails once `limit` frames pass without it.
    for(int i = 0; i < limit && !done.getAsBoolean(); ++i) {
      Phone.frames(1);
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void startGameOpensAFreshMatchWithTheBallAtTheMarkedSwimmer() {
    Phone.press(Phone.FIRE);
    GameLoop loop = Phone.match().match;
    assertTrue(Phone.match().isRunning());
    assertFalse(SoundPlayer.screens[1].isRunning());
    assertTrue(GameLoop.showQuarter);
    assertEquals(0, loop.quarter);
    assertEquals(90000L, loop.matchTime);
    assertEquals(0, GameLoop.homeScore + GameLoop.awayScore + PenaltyScreen.score);
    Phone.frames(1);
    assertSame(loop.stage.selectedPlayer, loop.stage.getBall().owner);
    assertEquals(0, loop.stage.selectedPlayer.team);
  }

  @Test
  public void aHeldDirectionSwimsTheMarkedSwimmerUntilReleased() {
    Stage stage = Phone.play().stage;
    Swimmer swimmer = stage.selectedPlayer;
    int x = swimmer.x;
    // A number key steers as well as the game's direction codes, and letting it go must stop the
    // swimmer: x stays put over the next three frames.
    Phone.canvas.keyPressed(Canvas.KEY_NUM6);
    Phone.frames(3);
    assertTrue(swimmer.x > x);
    Phone.canvas.keyReleased(Canvas.KEY_NUM6);
    x = swimmer.x;
    int y = swimmer.y;
    Phone.frames(3);
    assertEquals(x, swimmer.x);
    Phone.canvas.keyPressed(Phone.UP);
    Phone.frames(3);
    assertTrue(swimmer.y < y);
  }

  @Test
  public void aPassFliesToTheTargetWhoTakesTheBallAndTheMark() {
    final Stage stage = Phone.play().stage;
    Swimmer target = stage.getPassTarget();
    assertEquals(0, target.team);
    assertNotSame(stage.selectedPlayer, target);
    Phone.press(Canvas.KEY_NUM5);
    // Four frames into the pass the ball is in the air, and up to 40 more frames are allowed for
    // it to come down at the target read before the pass.
    Phone.frames(4);
    assertTrue(stage.getBall().isAirborne());
    assertTrue(stage.getBall().getHeight() > 0);
    framesUntil(() -> !stage.getBall().isAirborne(), 40);
    assertSame(target, stage.getBall().owner);
    assertSame(target, stage.selectedPlayer);
  }

  @Test
  public void aPerfectShotScoresAndTheOtherTeamRestarts() {
    final GameLoop loop = Phone.play();
    Phone.canvas.keyPressed(Canvas.KEY_NUM0);
    assertTrue(GameLoop.aiming);
    // The cursor is set between press and release, at half of BAR_WIDTH, and this test expects
    // that shot to give one goal and 200 points.
    loop.cursorOffset = GameLoop.BAR_WIDTH / 2;
    Phone.canvas.keyReleased(Canvas.KEY_NUM0);
    framesUntil(() -> GameLoop.goalShown, 60);
    assertEquals(1, GameLoop.homeScore);
    assertEquals(200, PenaltyScreen.score);
    framesUntil(() -> !GameLoop.goalShown, 20);
    assertEquals(1, loop.stage.getBall().owner.team);
  }

  @Test
  public void aShotAtTheEndOfTheBarIsSaved() {
    final Stage stage = Phone.play().stage;
    Phone.canvas.keyPressed(Canvas.KEY_NUM0);
    // The release comes straight after the press, so the cursor is not moved; with NEVER, team 1's
    // keeper (role 0) ends with the ball in pose 6.
    Phone.canvas.keyReleased(Canvas.KEY_NUM0);
    framesUntil(() -> stage.getBall().owner != null && stage.getBall().owner.team == 1, 60);
    assertEquals(0, stage.getBall().owner.role);
    assertEquals(6, stage.getBall().owner.getPose());
    assertEquals(0, GameLoop.homeScore);
  }

  @Test
  public void opponentsTakeTheBallAttackAndScore() {
    GameLoop.random = ALWAYS;
    Phone.play();
    framesUntil(() -> GameLoop.awayScore == 1, 600);
  }

  @Test
  public void theShotClockGivesTheBallAwayAndTheMarkedSwimmerWinsItBack() {
    GameLoop loop = Phone.play();
    Stage stage = loop.stage;
    loop.tick(GameLoop.SHOT_TIME);
    Phone.frames(1);
    Swimmer carrier = stage.getBall().owner;
    assertEquals(1, carrier.team);
    assertTrue(GameLoop.shotTimer > GameLoop.SHOT_TIME - 1000L);
    // ALWAYS comes in only after the turnover, and the marked swimmer is put on the carrier's
    // spot, so one frame is enough to win the ball back.
    GameLoop.random = ALWAYS;
    stage.selectedPlayer.x = carrier.x;
    stage.selectedPlayer.y = carrier.y;
    Phone.frames(1);
    assertEquals(0, stage.getBall().owner.team);
  }

  @Test
  public void quartersEndTheMatchAndFireShowsTheLastScore() {
    GameLoop loop = Phone.play();
    PenaltyScreen.score = 300;
    // Each tick of the remaining time ends a quarter, and 45 frames clear its overlay; the fourth
    // tick ends the match and puts the 300 points into the top scores.
    for(int quarter = 1; quarter < 4; ++quarter) {
      loop.tick(loop.matchTime);
      assertEquals(quarter, loop.quarter);
      assertTrue(GameLoop.showQuarter);
      Phone.frames(45);
      assertFalse(GameLoop.showQuarter);
    }
    loop.tick(loop.matchTime);
    assertTrue(GameLoop.stopRequested);
    assertEquals(300, WaterPolo_N60.topScores[0]);
    Phone.frames(1);
    Phone.press(Phone.FIRE);
    assertTrue(SoundPlayer.screens[1].isRunning());
    assertEquals(0x1d5fa8, Phone.pixel(SoundPlayer.screens[1], 88, 80));
  }

  @Test(timeout = 10000)
  public void pauseFreezesTheClockAndMainMenuLeadsToAFreshMatch() {
    GameLoop loop = Phone.play();
    Phone.press(Phone.STAR);
    long time = loop.matchTime;
    loop.tick(5000L);
    assertEquals(time, loop.matchTime);
    Phone.press(Phone.FIRE);
    assertTrue(Phone.match().isRunning());
    Phone.press(Phone.POUND);
    assertFalse(GameLoop.paused);
    // The left soft key opens the pause menu, whose third row leads to the main menu; the scores
    // set next must be cleared by the fresh match that fire starts.
    Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertTrue(Phone.barAt(0));
    GameLoop.homeScore = 2;
    PenaltyScreen.score = 100;
    Stage old = loop.stage;
    Phone.press(Phone.FIRE);
    assertNotSame(old, loop.stage);
    assertEquals(0, GameLoop.homeScore + PenaltyScreen.score);
  }

  @Test
  public void posesStayInTheirRowsAndOnlyTheCarrierShowsTheBall() {
    // A fixed seed gives the same mix of chances on every run; poses 1, 2, 4 and 5 may only be
    // shown by the ball's owner.
    GameLoop.random = new Random(7);
    Stage stage = Phone.play().stage;
    for(int frame = 0; frame < 500; ++frame) {
      Phone.frames(1);
      for(int i = 0; i < stage.getPlayers().length; ++i) {
        int pose = stage.getPlayers()[i].getPose();
        if(pose == 1 || pose == 2 || pose == 4 || pose == 5) {
          assertSame(stage.getBall().owner, stage.getPlayers()[i]);
        }
      }
    }
  }
}
