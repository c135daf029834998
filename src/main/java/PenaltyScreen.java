/*
 * Runs and draws one match screen of a ball game on a 176x208 display, scrolling over a 660x320
 * field. load() reads every image from resources and builds two sprite tables, one per team,
 * indexed by pose and frame. startGame() resets the shared match state kept in static GameLoop
 * fields and starts a GameLoop on its own thread. Each render() call advances the stage, then
 * paints background, players, ball, goals and HUD into a new image. The key handlers forward input
 * to the GameLoop, and banner timers in GameLoop and this class are counted down once per rendered
 * frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The caller must call load before the first render, because render reads every image and sprite
 * field without checking for null; unload undoes load and clears the flag that isRunning reports.
 */
public final class PenaltyScreen
  implements Screen
{
  public static boolean stopping;
  /** Read and flipped by the menu's Sound item; the label names the next action. */
  public static boolean soundOn = true;
  /**
   * Drawn with font colour 1 at x 142 in the top panel; startGame sets it back to 0.
   */
  public static int score;
  /**
   * Runnable that startGame runs on gameThread; render reads its stage, quarter, matchTime and
   * cursorOffset every frame.
   */
  public GameLoop match = new GameLoop();
  /**
   * The viewport matches the 176x208 image that render draws into.
   */
  private Camera camera;
  /**
   * Static, so a later startGame stops the thread an earlier call left running before it starts a
   * new one.
   */
  private static Thread gameThread;
  /**
   * Number of rendered frames left on the goal or quarter banner; both banners decrement this same
   * counter, and startGame sets it to 20.
   */
  public static int countdown;
  /**
   * Animation counter that render steps through 0..8 and then wraps; it picks the crowd frame and
   * drives the goal and ball bobbing.
   */
  private int frame;
  private TextRenderer textRenderer;
  private Image bigArrow;
  private Image arrow;
  private Image people;
  private Image dot;
  private Image panel;
  private Image windowBackground;
  private Image selectMarker;
  private Image cursor;
  private Image window;
  private Image ball;
  private Image rightGoal;
  private Image rightGoalBack;
  private Image smallBall;
  private Image leftGoal;
  private Image leftGoalBack;
  private Image leftArrow;
  private Image rightArrow;
  private Image rightArrowSmall;
  private Image leftArrowSmall;
  private Image timerBox;
  private Image goalImage;
  private Image goImage;
  /**
   * Four banners, indexed by match.quarter, so the quarter must stay within 0..3 while showQuarter
   * is set.
   */
  private Image[] quarterImages;
  private Image sideLeft;
  private Image sideRight;
  private Image sideRail;
  private Image wave0;
  private Image wave1;
  private Image ads;
  private Image startImage;
  /**
   * 14 pose slots, each an array of frames; render indexes it with the player's pose masked to 8
   * bits and then the player's frame.
   */
  private Sprite[][] homeSprites;
  /**
   * Same layout as homeSprites but loaded from the player1 folder; used for players whose team is
   * not the stage's active team.
   */
  private Sprite[][] awaySprites;
  /**
   * Five pieces of one band: entries 1 and 2 form the left end, entry 0 is tiled 16 times, and
   * entries 3 and 4 form the right end.
   */
  private Image[] backgrounds;
  /**
   * Two crowd frames that render alternates, based on frame.
   */
  private Image[] crowd;
  private boolean loaded;
  /**
   * Three colour pairs passed to TextRenderer.create; render selects them with setColor 0 for the
   * clock, 1 for score and 2 for the team scores.
   */
  private static final int[][] fontColors = { { 16121856, 16121856 }, { 16777215, 16777215 }, { 16119296, 16119296 } };

  /**
   * For each of the 14 poses and each of its frames, one x,y offset per image in that frame.
   * Frames that add the ball as a second image carry two pairs. For example, pose 1 frame 1 has
   * {-1,7} and {-4,-2}.
   */
  private static int[][][][] playerOffsets = { { { { 0, 0 } }, { { 14, 6 } }, { { 0, 6 } }, { { 14, 10 } } }, { { { -3, 12 } }, { { -1, 7 }, { -4, -2 } }, { { -3, 12 }, { -2, 2 } }, { { 1, 17 } } }, { { { -3, 12 } }, { { -1, 7 }, { -4, -2 } }, { { -3, 12 }, { -2, 2 } }, { { 1, 17 } } }, { { { 0, 0 } }, { { 14, 6 } }, { { 0, 6 } }, { { 14, 10 } } }, { { { 5, 0 }, { 7, -6 } }, { { 0, 3 }, { -1, -4 } }, { { 5, 2 } } }, { { { 5, 0 }, { 7, -6 } }, { { 0, 3 }, { -1, -4 } }, { { 5, 2 } } }, { { { 0, 0 } }, { { 6, 7 } }, { { 11, 0 } }, { { 5, 6 } } }, { { { 0, 7 } }, { { 0, 7 } }, { { 1, 0 } } }, { { { 0, 7 } }, { { 0, 7 } }, { { 1, 0 } } }, { { { 0, 0 } }, { { 0, 1 } }, { { 1, 0 } }, { { 4, 1 } } }, { { { 3, 0 } }, { { 0, 5 } } }, { { { 3, 0 } }, { { 0, 1 } } }, { { { 3, 0 } }, { { 0, 5 } } }, { { { 3, 0 } }, { { 0, 1 } } } };
  /**
   * Deep copy of playerOffsets. load rebuilds it before the away sprites, so the two teams'
   * sprites get separate arrays and neither holds the static table.
   */
  private int[][][][] playerOffsetCopy;

  public PenaltyScreen()
  {
    this.camera = new Camera(176, 208);
    // The field is 660 wide, and render places field x 0 at 330, the middle of that width.
    this.camera.setBounds(660, 320);
  }

  public final void startGame()
  {
    // Before the statics are reset, the old loop is told to stop and this thread spins until it
    // has exited, so two loops never share the fresh state.
    if (gameThread != null) {
      GameLoop.stopRequested = true;
      while (gameThread.isAlive());
      gameThread = null;
    }
    // The thread is created first but started only after every field below is reset, so the loop
    // begins on a clean match.
    gameThread = new Thread(this.match);
    GameLoop.stopRequested = false;
    GameLoop.paused = false;
    GameLoop.homeScore = 0;
    score = 0;
    GameLoop.awayScore = 0;
    this.match.quarter = 0;
    GameLoop.showQuarter = true;
    // 20 frames for the first quarter banner, since showQuarter is set just above.
    countdown = 20;
    // 90000 ms is 1:30, which render prints as "01" and "30".
    this.match.matchTime = 90000L;
    GameLoop.shotTimer = 90000L;
    // Frames the start image stays up once the quarter banner has cleared.
    GameLoop.startTimer = 24;
    this.match.stage = new Stage();
    gameThread.start();
  }

  public final Image render()
  {
    // A new off-screen image is built on each call and handed back to the caller to show.
    Image img = Image.createImage(176, 208);
    Graphics g = img.getGraphics();
    // project field coordinates into screen space
    int y = this.match.stage.getBall().getY() * 17 >> 7;
    // The scale factors are 314/2048 for x and 17/128 for y. The next line then widens x with
    // depth. For example, x 100 and y 40 give 100 + 100*10/278 = 103.
    int x = this.match.stage.getBall().getX() * 314 >> 11;
    x += (x * (y >> 2) / 278);
    // The offsets 330 and 219 move field origin 0,0 to that point of the field image; the camera
    // centres on the ball there before applying its translation to g.
    this.camera.follow(this.ball, 330 + x, 219 + y);
    this.camera.apply(g);
    int i;
    for (i = 0; i < 5; i++) {
      // Shifting by a quarter of the translation makes this layer scroll at a quarter of the
      // field's speed, for parallax.
      g.drawImage(this.windowBackground, 0 + this.windowBackground.getWidth() * i - (g.getTranslateX() >> 2), 0, 20);
    }
    for (i = 0; i < 23; i++) {
      g.drawImage(this.window, 0 + this.window.getWidth() * i, 0, 20);
    }
    // Anchored at minus translateX, so the gradient always spans the visible 176 pixels from under
    // the window strip down to field height 320.
    ImageUtil.fillGradient(g, 0 - g.getTranslateX(), this.window.getHeight(), 176, 320 - this.window.getHeight(), 14999515, 14867929, 1);

    for (i = 0; i < 5; i++) {
      g.drawImage(this.people, 0 + this.people.getWidth() * i, 25, 20);
    }
    for (i = 0; i < 5; i++) {
      g.drawImage(this.ads, 0 + this.ads.getWidth() * i, 25 + this.people.getHeight(), 20);
    }
    // Six rail tiles are drawn along the bottom edge and five along the top, because the upper
    // draw is skipped when i is 5.
    for (i = 0; i < 6; i++) {
      g.drawImage(this.sideRail, 10 + this.sideRail.getWidth() * i, 305, 20);
      if (i == 5)
        continue;
      g.drawImage(this.sideRail, 60 + this.sideRail.getWidth() * i, 120, 20);
    }

    for (i = 0; i < 5; i++) {
      // Each tile steps one height down and width minus 4 sideways, so the tiles overlap by 4
      // pixels and form a diagonal edge; the left side below mirrors it.
      g.drawImage(this.sideRight, 600 + (this.sideRight.getWidth() - 4) * i, 120 + this.sideRight.getHeight() * i, 20);
    }

    for (i = 0; i < 5; i++) {
      g.drawImage(this.sideLeft, 50 - (this.sideLeft.getWidth() - 4) * i, 120 + this.sideLeft.getHeight() * i, 20);
    }
    g.drawImage(this.backgrounds[1], 22, 125, 20);
    g.drawImage(this.backgrounds[2], 52, 125, 20);

    for (i = 0; i < 16; i++) {
      g.drawImage(this.backgrounds[0], 82 + i * 30, 125, 20);
    }
    g.drawImage(this.backgrounds[3], 562, 125, 20);
    g.drawImage(this.backgrounds[4], 592, 125, 20);

    // Crowd tiles are clipped to a 160-pixel band starting at y 139, measured from the screen's
    // left edge.
    g.setClip(0 - g.getTranslateX(), 139, 240, 160);
    // For frame 0..3 the first crowd image and wave0 are used; for 4..8 the second crowd image and
    // wave1, each stacked three rows deep.
    if (this.frame < 4) {
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[0], 82 + i * 30, 139, 20);
      }
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[0], 82 + i * 30, 139 + this.crowd[0].getHeight(), 20);
      }
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[0], 82 + i * 30, 139 + (this.crowd[0].getHeight() << 1), 20);
      }
      g.drawImage(this.wave0, 400, 139, 20);
    } else {
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[1], 82 + i * 30, 139, 20);
      }
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[1], 82 + i * 30, 139 + this.crowd[1].getHeight(), 20);
      }
      for (i = 0; i < 16; i++) {
        g.drawImage(this.crowd[1], 82 + i * 30, 139 + (this.crowd[1].getHeight() << 1), 20);
      }
      g.drawImage(this.wave1, 400, 139, 20);
    }

    // The counter takes nine values, so crowd frame 0 shows for four renders and crowd frame 1 for
    // five.
    if (this.frame < 8) {
      this.frame += 1;
    } else {
      this.frame = 0;
    }
    // The clip is reset to the full viewport in field coordinates before anything else is drawn.
    g.setClip(0 - g.getTranslateX(), 0 - g.getTranslateY(), 176, 208);

    // (frame+2 & 7) >> 2 is 0 or 1, so each goal bobs by one pixel. The phases 2 and 5 keep the
    // two goals out of step. Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT.
    g.drawImage(this.rightGoalBack, 574, 170 + ((this.frame + 2 & 0x7) >> 2), 20);
    g.drawImage(this.leftGoalBack, 86, 170 + ((this.frame + 5 & 0x7) >> 2), 24);

    // The stage advances once per rendered frame, before player positions are read, so the sprites
    // match the updated state.
    this.match.stage.update();
    for (i = 0; i < this.match.stage.getPlayers().length; i++) {
      // Same projection as for the ball, so players and ball share one screen mapping.
      y = this.match.stage.getPlayers()[i].y * 17 >> 7;
      x = this.match.stage.getPlayers()[i].x * 314 >> 11;
      x += (x * (y >> 2) / 278);
      // Anchor 3 centres each sprite on the projected point.
      if (this.match.stage.getPlayers()[i].team == this.match.stage.getActiveTeam())
        this.homeSprites[(this.match.stage.getPlayers()[i].getPose() & 0xFF)][this.match.stage.getPlayers()[i].getFrame()].draw(g, 330 + x, 219 + y, 3);
      else {
        this.awaySprites[(this.match.stage.getPlayers()[i].getPose() & 0xFF)][this.match.stage.getPlayers()[i].getFrame()].draw(g, 330 + x, 219 + y, 3);
      }

      // While not aiming, each player's frame count is set to the length of its pose in the home
      // table; the away table is built with the same frame counts per pose.
      if (!GameLoop.aiming) {
        this.match.stage.getPlayers()[i].setFrameCount(this.homeSprites[(this.match.stage.getPlayers()[i].getPose() & 0xFF)].length);
      }
      // The selected player gets a large arrow above it. If it is off screen, an edge arrow is
      // drawn instead: the sign bit of its screen x chooses the left edge for negative x and the
      // right edge otherwise.
      if (this.match.stage.getPlayers()[i] == this.match.stage.selectedPlayer) {
        if (isOnScreen(g, 330 + x, 219 + y))
          g.drawImage(this.bigArrow, 330 + x, 219 + y - 20, 33);
        else if ((330 + x + g.getTranslateX() & 0x80000000) != 0)
          g.drawImage(this.leftArrow, 0 - g.getTranslateX(), 219 + y, 6);
        else
          g.drawImage(this.rightArrow, 176 - g.getTranslateX(), 219 + y, 10);
      }
      else if ((this.match.stage.getPassTarget() != null) && (this.match.stage.getPlayers()[i] == this.match.stage.getPassTarget())) {
        // Same choice as above, with the smaller arrows, for the current pass target.
        if (isOnScreen(g, 330 + x, 219 + y))
          g.drawImage(this.arrow, 330 + x, 219 + y - 20, 33);
        else if ((330 + x + g.getTranslateX() & 0x80000000) != 0)
          g.drawImage(this.leftArrowSmall, 0 - g.getTranslateX(), 219 + y, 6);
        else {
          g.drawImage(this.rightArrowSmall, 176 - g.getTranslateX(), 219 + y, 10);
        }
      }
      // While aiming, a marker is drawn 35 pixels above the selected player, with the cursor
      // shifted sideways along it by match.cursorOffset.
      if ((GameLoop.aiming) && (this.match.stage.getPlayers()[i] == this.match.stage.selectedPlayer)) {
        g.drawImage(this.selectMarker, 330 + x - (this.selectMarker.getWidth() >> 1), 219 + y - 35, 20);
        g.drawImage(this.cursor, 330 + x - (this.selectMarker.getWidth() >> 1) + this.match.cursorOffset, 219 + y - 25, 17);
      }
    }

    // An airborne ball is drawn twice: a small ball at its ground point and the full ball raised
    // by its height. Height is scaled by the same 17/128 as y, plus a bob of frame>>2, which is 0
    // to 2.
    if (this.match.stage.getBall().isAirborne()) {
      g.drawImage(this.smallBall, (this.match.stage.getBall().getShadowX() * 314 >> 11) + this.camera.getX(), 3 + (this.match.stage.getBall().getShadowY() * 17 >> 7) + this.camera.getY(), 3);

      this.camera.drawFollowed(g, (this.match.stage.getBall().getShadowX() * 314 >> 11) - (this.ball.getWidth() >> 1), (this.match.stage.getBall().getShadowY() * 17 >> 7) + (this.frame >> 2) - (this.match.stage.getBall().getHeight() * 17 >> 7) - (this.ball.getHeight() >> 1));
    }

    // Goal fronts are drawn after the players so they overlap them; they use the same bob phases
    // as the backs.
    g.drawImage(this.rightGoal, 571, 206 + ((this.frame + 2 & 0x7) >> 2), 6);
    g.drawImage(this.leftGoal, 89, 206 + ((this.frame + 5 & 0x7) >> 2), 10);

    // From here on, each position subtracts the translation so the HUD stays fixed on screen while
    // the field scrolls.
    g.drawImage(this.panel, 88 - g.getTranslateX(), -g.getTranslateY(), 17);
    // The start image appears only after the quarter banner has cleared. Once startTimer falls
    // below 0, it stays hidden until reset.
    if ((GameLoop.startTimer > -1) && (!GameLoop.showQuarter)) {
      g.drawImage(this.startImage, 88 - g.getTranslateX(), 104 - g.getTranslateY(), 3);
      GameLoop.startTimer -= 1;
    }
    this.textRenderer.setColor(1);
    this.textRenderer.drawString(g, "" + score, 142 - g.getTranslateX(), 2 - g.getTranslateY(), 17);
    this.textRenderer.setColor(2);
    this.textRenderer.drawString(g, "" + GameLoop.homeScore, 23 - g.getTranslateX(), 2 - g.getTranslateY(), 17);
    this.textRenderer.drawString(g, "" + GameLoop.awayScore, 42 - g.getTranslateX(), 2 - g.getTranslateY(), 17);

    this.textRenderer.setColor(0);
    // Minutes are always prefixed with "0", so 90000 ms prints "01".
    this.textRenderer.drawString(g, "0" + this.match.matchTime / 60000L, 85 - g.getTranslateX(), 2 - g.getTranslateY(), 24);
    // Seconds are padded to two digits; for example, 65000 ms gives 5000/1000 = 5, which prints
    // "05".
    this.textRenderer.drawString(g, this.match.matchTime % 60000L / 1000L < 10L ? "0" + this.match.matchTime % 60000L / 1000L : "" + this.match.matchTime % 60000L / 1000L, 91 - g.getTranslateX(), 2 - g.getTranslateY(), 20);

    g.drawImage(this.dot, 88 - g.getTranslateX(), 2 - g.getTranslateY(), 17);

    // The box appears only in the last 10 seconds and shows whole seconds, so 9500 ms prints 9.
    if (GameLoop.shotTimer < 10000L) {
      g.drawImage(this.timerBox, 176 - g.getTranslateX(), 208 - g.getTranslateY(), 40);
      this.textRenderer.drawString(g, "" + GameLoop.shotTimer / 1000L, 176 - (this.timerBox.getWidth() >> 1) - g.getTranslateX(), 208 - (this.timerBox.getHeight() >> 1) - g.getTranslateY(), 3);
    }

    if (GameLoop.paused) {
      g.setColor(0, 0, 0);
      g.fillRect(5 - g.getTranslateX(), 104 - g.getTranslateY() - 20, 166, 20);

      g.setColor(255, 255, 255);
      g.drawString("- PAUSE -", 88 - g.getTranslateX(), 104 - g.getTranslateY() - 18, 17);
    }

    // The goal banner stays up for countdown frames. At zero the flag is cleared and the GameLoop
    // resets the play.
    if (GameLoop.goalShown) {
      g.drawImage(this.goalImage, 88 - g.getTranslateX(), 104 - g.getTranslateY(), 3);
      if (--countdown == 0) {
        GameLoop.goalShown = false;
        this.match.resetPlay();
      }
    }
    if (GameLoop.showQuarter) {
      // The quarter banner works the same way as the goal banner and shares countdown with it.
      g.drawImage(this.quarterImages[this.match.quarter], 88 - g.getTranslateX(), 104 - g.getTranslateY(), 3);
      if (--countdown == 0) {
        GameLoop.showQuarter = false;
        this.match.resetPlay();
      }
    }
    // Drawn on every frame while a stop is requested.
    if (GameLoop.stopRequested) {
      g.drawImage(this.goImage, 88 - g.getTranslateX(), 104 - g.getTranslateY(), 3);
    }
    return img;
  }

  /**
   * True only between a completed load and the next unload.
   */
  public final boolean isRunning() {
    return this.loaded;
  }

  /**
   * Key code -6 or star pauses, plays sound 1 and returns 1; -7 or pound toggles pause and returns
   * 2. While a stop is requested, FIRE plays the sound and returns 1. Any other key goes to the
   * GameLoop and returns 2.
   */
  public final int onKey(int keyCode) {
    if ((keyCode == -6) || (keyCode == Canvas.KEY_STAR)) {
      GameLoop.paused = true;
      SoundPlayer.sounds[1].play(1);
      return 1;
    }
    if ((keyCode == -7) || (keyCode == Canvas.KEY_POUND)) {
      GameLoop.paused = (!GameLoop.paused);
      return 2;
    }
    if ((GameLoop.stopRequested) && (keyCode == Canvas.FIRE)) {
      SoundPlayer.sounds[1].play(2);
      return 1;
    }
    this.match.onKeyPressed(keyCode);
    return 2;
  }

  /**
   * Every release goes to the GameLoop, and 2 is always returned.
   */
  public final int handleKeyReleased(int keyCode) {
    this.match.onKeyReleased(keyCode);
    return 2;
  }

  /**
   * Repeated key events are ignored.
   */
  public final void handleKeyRepeated(int keyCode)
  {
  }

  // a point is on screen when it lies within the 176x208 viewport on both axes
  private static boolean isOnScreen(Graphics g, int x, int y) {
    // For a screen x of v, the sign bits of v and v-176 differ only when 0 <= v < 176, and the
    // same holds for y with 208. For example, v 100 gives 100 and -76, which is inside; v 200
    // gives 200 and 24, which is outside.
    if (((x + g.getTranslateX() & 0x80000000) != (x + g.getTranslateX() - 176 & 0x80000000)) && ((y + g.getTranslateY() & 0x80000000) != (y + g.getTranslateY() - 208 & 0x80000000))) {
      return true;
    }
    return false;
  }

  /**
   * The ball image must be loaded before the sprite tables, because several poses add this.ball as
   * a second image.
   */
  public final void load() {
    this.backgrounds = new Image[5];
    this.crowd = new Image[2];
    this.quarterImages = new Image[4];

    int i;
    int j;
    for (i = 0; i < this.backgrounds.length; i++) {
      // Files b0_0 to b0_4 and b_0 to b_1 are loaded in index order.
      this.backgrounds[i] = ImageUtil.loadImage("/graphics/bg/b0_" + i + ".png");
    }
    for (i = 0; i < this.crowd.length; i++) {
      this.crowd[i] = ImageUtil.loadImage("/graphics/bg/b_" + i + ".png");
    }
    this.people = ImageUtil.loadImage("/graphics/people.png");

    this.leftArrow = ImageUtil.loadImage("/graphics/l_arrow.png");
    this.rightArrow = ImageUtil.loadImage("/graphics/r_arrow.png");

    this.rightArrowSmall = ImageUtil.loadImage("/graphics/r-arr.png");
    this.leftArrowSmall = ImageUtil.loadImage("/graphics/l-arr.png");

    this.bigArrow = ImageUtil.loadImage("/graphics/big_arrow.png");
    this.timerBox = ImageUtil.loadImage("/graphics/box.png");
    this.arrow = ImageUtil.loadImage("/graphics/arr.png");
    this.startImage = ImageUtil.loadImage("/graphics/start.png");
    try
    {
      // Image.createImage throws IOException when a resource is missing or unreadable. One failure
      // here skips every later load in this block, leaving those fields null, and only prints the
      // trace.
      this.ball = Image.createImage("/graphics/ball.png");
      this.goImage = Image.createImage("/graphics/go.png");
      this.goalImage = Image.createImage("/graphics/goal.png");
      this.dot = Image.createImage("/graphics/dot.png");

      this.textRenderer = TextRenderer.create("/text/num.fnt", fontColors);

      this.selectMarker = Image.createImage("/graphics/goal1.png");
      this.cursor = Image.createImage("/graphics/cursor.png");
      this.rightGoal = Image.createImage("/graphics/rgoal.png");

      this.leftGoal = Image.createImage("/graphics/lgoal.png");
      this.rightGoalBack = Image.createImage("/graphics/rgoal_b.png");

      this.leftGoalBack = Image.createImage("/graphics/lgoal_b.png");
      this.window = Image.createImage("/graphics/window.png");
      this.smallBall = Image.createImage("/graphics/s_ball.png");
      this.windowBackground = Image.createImage("/graphics/windowbg.png");
      this.panel = Image.createImage("/graphics/panel.png");
      this.wave0 = Image.createImage("/graphics/wave0.png");
      this.wave1 = Image.createImage("/graphics/wave1.png");
      this.ads = Image.createImage("/graphics/ads.png");
      this.sideRail = Image.createImage("/graphics/sl2.png");
      this.sideLeft = Image.createImage("/graphics/sl1.png");
      this.sideRight = Image.createImage("/graphics/sl0.png");
      // Loads qtr1.png to qtr4.png into slots 0 to 3.
      for (i = 0; i < this.quarterImages.length; i++)
        this.quarterImages[i] = Image.createImage("/graphics/qtr" + (i + 1) + ".png");
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    this.homeSprites = new Sprite[14][];
    this.awaySprites = new Sprite[14][];
    // Copy for the home team, rebuilt below for the away team.
    this.playerOffsetCopy = new int[playerOffsets.length][][][];
    for (i = 0; i < playerOffsets.length; i++) {
      this.playerOffsetCopy[i] = new int[playerOffsets[i].length][][];
      for (j = 0; j < playerOffsets[i].length; j++) {
        this.playerOffsetCopy[i][j] = new int[playerOffsets[i][j].length][];
        for (int k = 0; k < playerOffsets[i][j].length; k++) {
          this.playerOffsetCopy[i][j][k] = new int[playerOffsets[i][j][k].length];
          for (int l = 0; l < playerOffsets[i][j][k].length; l++) {
            this.playerOffsetCopy[i][j][k][l] = playerOffsets[i][j][k][l];
          }
        }
      }
    }
    Image[] tmp = null;
    Image[] poseFrames = null;
    Image[] ballFrames = null;

    // In each frame loop below, a failed load is swallowed and leaves that slot null, and the
    // Sprite is built with the null image.
    Image[] tmpFrames = new Image[4];
    this.homeSprites[0] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p0_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      // The last argument is 20 here and 24 for pose 3; the mirrored pose pairs below differ in
      // the same way.
      this.homeSprites[0][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[0][i], 71, 34, 20);
    }

    tmpFrames = new Image[4];
    this.homeSprites[3] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p3_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[3][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[3][i], 71, 34, 24);
    }

    // Pose 1 builds four frames from three images: frame 0 uses image 0, frame 1 image 1 plus
    // ball, frame 2 image 0 plus ball, and frame 3 image 2.
    tmpFrames = new Image[3];
    this.homeSprites[1] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p1_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.homeSprites[1].length; i++) {
      ballFrames = null;
      // Only frames 1 and 2 get a second slot, holding the ball, matching the two offset pairs
      // those frames have in playerOffsets.
      if ((i == 1) || (i == 2)) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      switch (i) {
      case 0:
      case 1:
        ballFrames[0] = tmpFrames[i];
        break;
      case 2:
        ballFrames[0] = tmpFrames[0];
        break;
      case 3:
        ballFrames[0] = tmpFrames[2];
      }

      this.homeSprites[1][i] = new Sprite(ballFrames, this.playerOffsetCopy[1][i], 19, 40, 20);
    }

    // Pose 2 repeats pose 1's frame layout with the other last argument.
    tmpFrames = new Image[3];
    this.homeSprites[2] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p2_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }

    for (i = 0; i < this.homeSprites[2].length; i++) {
      ballFrames = null;
      if ((i == 1) || (i == 2)) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      switch (i) {
      case 0:
      case 1:
        ballFrames[0] = tmpFrames[i];
        break;
      case 2:
        ballFrames[0] = tmpFrames[0];
        break;
      case 3:
        ballFrames[0] = tmpFrames[2];
      }

      this.homeSprites[2][i] = new Sprite(ballFrames, this.playerOffsetCopy[2][i], 19, 40, 24);
    }

    tmpFrames = new Image[3];
    this.homeSprites[4] = new Sprite[3];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p4_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    // Every frame except the last carries the ball, so with three frames, frames 0 and 1 have it
    // and frame 2 does not.
    for (i = 0; i < this.homeSprites[4].length; i++) {
      ballFrames = null;
      if (i != this.homeSprites[4].length - 1) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      ballFrames[0] = tmpFrames[i];
      this.homeSprites[4][i] = new Sprite(ballFrames, this.playerOffsetCopy[4][i], 33, 35, 20);
    }

    tmpFrames = new Image[3];
    this.homeSprites[5] = new Sprite[3];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p5_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    // Pose 5 uses pose 4's layout with the other last argument; both have three frames.
    for (i = 0; i < this.homeSprites[5].length; i++) {
      ballFrames = null;
      if (i != this.homeSprites[4].length - 1) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      ballFrames[0] = tmpFrames[i];
      this.homeSprites[5][i] = new Sprite(ballFrames, this.playerOffsetCopy[5][i], 33, 35, 24);
    }

    tmpFrames = new Image[4];
    this.homeSprites[6] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p6_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[6][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[6][i], 45, 61, 20);
    }

    tmpFrames = new Image[3];
    this.homeSprites[7] = new Sprite[6];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p7_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    // Six frames come from three images, each used twice: i >> 1 maps 0 and 1 to image 0, 2 and 3
    // to image 1, and 4 and 5 to image 2. The offsets are chosen the same way.
    for (i = 0; i < this.homeSprites[7].length; i++) {
      poseFrames = new Image[1];
      poseFrames[0] = tmpFrames[(i >> 1)];
      this.homeSprites[7][i] = new Sprite(poseFrames, this.playerOffsetCopy[7][(i >> 1)], 28, 40, 20);
    }

    tmpFrames = new Image[3];
    this.homeSprites[8] = new Sprite[6];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p8_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.homeSprites[8].length; i++) {
      poseFrames = new Image[1];
      poseFrames[0] = tmpFrames[(i >> 1)];
      this.homeSprites[8][i] = new Sprite(poseFrames, this.playerOffsetCopy[8][(i >> 1)], 28, 40, 24);
    }

    tmpFrames = new Image[4];
    this.homeSprites[9] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p9_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[9][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[9][i], 33, 40, 20);
    }

    // Poses 10 to 13 have two single-image frames each.
    tmpFrames = new Image[2];
    this.homeSprites[10] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p10_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[10][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[10][i], 31, 52, 20);
    }

    tmpFrames = new Image[2];
    this.homeSprites[11] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p11_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[11][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[11][i], 27, 43, 20);
    }

    tmpFrames = new Image[2];
    this.homeSprites[12] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p12_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[12][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[12][i], 31, 52, 24);
    }

    tmpFrames = new Image[2];
    this.homeSprites[13] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player0/p13_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.homeSprites[13][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[13][i], 27, 43, 24);
    }

    // A fresh copy for the away team, so its sprites do not receive the arrays already given to
    // the home sprites.
    this.playerOffsetCopy = new int[playerOffsets.length][][][];
    for (i = 0; i < playerOffsets.length; i++) {
      this.playerOffsetCopy[i] = new int[playerOffsets[i].length][][];
      for (j = 0; j < playerOffsets[i].length; j++) {
        this.playerOffsetCopy[i][j] = new int[playerOffsets[i][j].length][];
        for (int k = 0; k < playerOffsets[i][j].length; k++) {
          this.playerOffsetCopy[i][j][k] = new int[playerOffsets[i][j][k].length];
          for (int l = 0; l < playerOffsets[i][j][k].length; l++) {
            this.playerOffsetCopy[i][j][k][l] = playerOffsets[i][j][k][l];
          }
        }
      }
    }

    // The away team is built from the player1 folder, with the same per-pose layout and arguments
    // as the home team.
    tmpFrames = new Image[4];
    this.awaySprites[0] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p0_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[0][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[0][i], 71, 34, 20);
    }

    tmpFrames = new Image[4];
    this.awaySprites[3] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p3_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[3][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[3][i], 71, 34, 24);
    }

    tmpFrames = new Image[3];
    this.awaySprites[1] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p1_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.awaySprites[1].length; i++) {
      ballFrames = null;
      if ((i == 1) || (i == 2)) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      switch (i) {
      case 0:
      case 1:
        ballFrames[0] = tmpFrames[i];
        break;
      case 2:
        ballFrames[0] = tmpFrames[0];
        break;
      case 3:
        ballFrames[0] = tmpFrames[2];
      }

      this.awaySprites[1][i] = new Sprite(ballFrames, this.playerOffsetCopy[1][i], 19, 40, 20);
    }

    tmpFrames = new Image[3];
    this.awaySprites[2] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p2_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }

    for (i = 0; i < this.awaySprites[2].length; i++) {
      ballFrames = null;
      if ((i == 1) || (i == 2)) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      switch (i) {
      case 0:
      case 1:
        ballFrames[0] = tmpFrames[i];
        break;
      case 2:
        ballFrames[0] = tmpFrames[0];
        break;
      case 3:
        ballFrames[0] = tmpFrames[2];
      }

      this.awaySprites[2][i] = new Sprite(ballFrames, this.playerOffsetCopy[2][i], 19, 40, 24);
    }

    tmpFrames = new Image[3];
    this.awaySprites[4] = new Sprite[3];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p4_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.awaySprites[4].length; i++) {
      ballFrames = null;
      if (i != this.awaySprites[4].length - 1) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      ballFrames[0] = tmpFrames[i];
      this.awaySprites[4][i] = new Sprite(ballFrames, this.playerOffsetCopy[4][i], 33, 35, 20);
    }

    tmpFrames = new Image[3];
    this.awaySprites[5] = new Sprite[3];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p5_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.awaySprites[5].length; i++) {
      ballFrames = null;
      if (i != this.awaySprites[4].length - 1) {
        tmp = new Image[2];
        tmp[1] = this.ball;
        ballFrames = tmp;
      }
      else {
        ballFrames = new Image[1];
      }
      ballFrames[0] = tmpFrames[i];
      this.awaySprites[5][i] = new Sprite(ballFrames, this.playerOffsetCopy[5][i], 33, 35, 24);
    }

    tmpFrames = new Image[4];
    this.awaySprites[6] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p6_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[6][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[6][i], 45, 61, 20);
    }

    tmpFrames = new Image[3];
    this.awaySprites[7] = new Sprite[6];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p7_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.awaySprites[7].length; i++) {
      poseFrames = new Image[1];
      poseFrames[0] = tmpFrames[(i >> 1)];
      this.awaySprites[7][i] = new Sprite(poseFrames, this.playerOffsetCopy[7][(i >> 1)], 28, 40, 20);
    }

    tmpFrames = new Image[3];
    this.awaySprites[8] = new Sprite[6];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p8_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < this.awaySprites[8].length; i++) {
      poseFrames = new Image[1];
      poseFrames[0] = tmpFrames[(i >> 1)];
      this.awaySprites[8][i] = new Sprite(poseFrames, this.playerOffsetCopy[8][(i >> 1)], 28, 40, 24);
    }

    tmpFrames = new Image[4];
    this.awaySprites[9] = new Sprite[4];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p9_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[9][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[9][i], 33, 40, 20);
    }

    tmpFrames = new Image[2];
    this.awaySprites[10] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p10_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[10][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[10][i], 31, 52, 20);
    }

    tmpFrames = new Image[2];
    this.awaySprites[11] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p11_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[11][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[11][i], 27, 43, 20);
    }

    tmpFrames = new Image[2];
    this.awaySprites[12] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p12_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[12][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[12][i], 31, 52, 24);
    }

    tmpFrames = new Image[2];
    this.awaySprites[13] = new Sprite[2];
    for (i = 0; i < tmpFrames.length; i++) {
      try {
        tmpFrames[i] = Image.createImage("/graphics/player1/p13_" + i + ".png");
      }
      catch (IOException e)
      {
      }
    }
    for (i = 0; i < tmpFrames.length; i++) {
      this.awaySprites[13][i] = new Sprite(new Image[] { tmpFrames[i] }, this.playerOffsetCopy[13][i], 27, 43, 24);
    }

    // Set only after every table is filled, so isRunning does not report true partway through
    // loading.
    this.loaded = true;
  }

  /**
   * All references are dropped, and the sprites are told to release their own data, so load
   * must run again before the next render.
   */
  public final void unload()
  {
    // Fields are cleared in no required order; none of them is read again until load runs.
    this.leftArrowSmall = null;
    this.rightArrowSmall = null;
    this.rightArrow = null;
    this.leftArrow = null;
    this.bigArrow = null;
    this.backgrounds = null;
    this.crowd = null;
    this.startImage = null;
    this.quarterImages = null;
    this.ball = null;
    this.timerBox = null;
    this.goImage = null;
    this.goalImage = null;
    this.dot = null;
    this.textRenderer = null;
    this.selectMarker = null;
    this.cursor = null;
    this.rightGoal = null;
    this.leftGoal = null;
    this.rightGoalBack = null;
    this.leftGoalBack = null;
    this.window = null;
    this.smallBall = null;
    this.windowBackground = null;
    this.panel = null;
    this.wave0 = null;
    this.wave1 = null;
    this.ads = null;
    this.people = null;
    this.sideRail = null;
    this.sideLeft = null;
    this.sideRight = null;
    int j;
    // Null pose slots and null frames are skipped, and release is called on each remaining home
    // sprite.
    for (int i = 0; i < this.homeSprites.length; i++) {
      if (this.homeSprites[i] == null)
        continue;
      for (j = 0; j < this.homeSprites[i].length; j++) {
        if (this.homeSprites[i][j] == null) {
          continue;
        }
        this.homeSprites[i][j].release();
      }
    }
    // Away sprites are released the same way; the outer null check reads homeSprites at the same
    // index.
    for (int i = 0; i < this.awaySprites.length; i++) {
      if (this.homeSprites[i] == null)
        continue;
      for (j = 0; j < this.awaySprites[i].length; j++) {
        if (this.awaySprites[i][j] == null) {
          continue;
        }
        this.awaySprites[i][j].release();
      }
    }
    // The tables are nulled only after their sprites have been released.
    this.awaySprites = null;
    this.homeSprites = null;
    this.loaded = false;
  }
}
