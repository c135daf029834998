import javax.microedition.lcdui.Canvas;

/**
 * The pool and everything in it: two teams of a goalkeeper and four field swimmers, and the ball.
 * Field units run x -1600..1600 from the left goal to the right and y -600..600 from the far side
 * to the near one. Team 0 is the player's and attacks the right goal.
 */
public final class Stage {
  private static final int LIMIT_X = 1450;
  private static final int LIMIT_Y = 520;
  /**
   * GOAL_X lies beyond LIMIT_X, so a shot at the goal flies past every swimmer.
   */
  private static final int GOAL_X = 1560;
  private static final int GOAL_Y = -96;
  /** Half the goal mouth, which the goalkeeper guards. */
  private static final int GOAL_HALF = 200;
  private static final int SPEED = 36;
  /** How close a swimmer must be to take the ball from its carrier. */
  private static final int REACH = 110;
  /** How far from the centre of the bar a shot is still perfect. */
  private static final int PERFECT = 4;
  /** Spots as distance from the centre line toward the own goal, and y; row 0 is the goalkeeper's. */
  private static final int[][] HOME = {{LIMIT_X, GOAL_Y}, {150, GOAL_Y}, {450, -350}, {450, 250}, {850, -100}};
  /** Spots while attacking, as distance from the centre line toward the other goal, and y. */
  private static final int[][] ATTACK = {{-LIMIT_X, GOAL_Y}, {1050, GOAL_Y}, {750, -380}, {750, 280}, {350, -100}};
  /** Bits for the held directions, one at each direction's game action. */
  private int keys;
  private Swimmer[] players = new Swimmer[10];
  private Ball ball = new Ball();
  public Swimmer selectedPlayer;
  private Swimmer passTarget;
  private int activeTeam;
  int kickoffTeam;
  /** The carrier winding up a throw; the ball leaves when `throwTimer` runs out. */
  private Swimmer thrower;
  private int throwTimer;
  /** Who the flying ball goes to: a teammate, the goalkeeper who saves, or null for a goal. */
  private Swimmer receiver;
  private boolean shot;
  private boolean perfect;

  /** A new match's stage: no overlay or aiming left from an earlier match, team 0 to kick off. */
  public Stage() {
    GameLoop.goalShown = false;
    GameLoop.aiming = false;
    for(int i = 0; i < this.players.length; ++i) {
      // Index i is team i / 5 and role i % 5, so team * 5 is each goalkeeper; nearest and windUp
      // rely on this order.
      this.players[i] = new Swimmer(i / 5, i % 5);
    }
    this.reset();
  }

  public final Swimmer[] getPlayers() {
    return this.players;
  }

  public final Ball getBall() {
    return this.ball;
  }

  public final int getActiveTeam() {
    return this.activeTeam;
  }

  /** The teammate a pass of the player's goes to, while the player's team holds the ball. */
  public final Swimmer getPassTarget() {
    return this.passTarget;
  }

  /** Puts everyone on their spot and gives the ball to swimmer 1 of the kickoff team. */
  final void reset() {
    for(int i = 0; i < this.players.length; ++i) {
      Swimmer s = this.players[i];
      s.x = s.team == 0 ? -HOME[s.role][0] : HOME[s.role][0];
      s.y = HOME[s.role][1];
      s.right = s.team == 0;
      s.saveTimer = 0;
    }
    // Held directions are cleared so a key held through a goal does not carry over.
    this.keys = 0;
    this.thrower = this.receiver = null;
    // Giving first lets choose see the new carrier and pass target.
    this.give(this.players[this.kickoffTeam * 5 + 1]);
    this.choose();
  }

  final void hold(int action, boolean down) {
    if(action == Canvas.UP || action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.DOWN) {
      // Each direction's bit is 1 << its game action, Canvas.RIGHT (5) giving 32.
      this.keys = down ? this.keys | 1 << action : this.keys & ~(1 << action);
    }
  }

  final boolean canShoot() {
    // No pass or shot while the ball flies, during a wind-up, or while play is held.
    return GameLoop.isPlaying() && this.ball.owner != null && this.ball.owner == this.selectedPlayer && this.thrower == null;
  }

  final void pass() {
    if(this.canShoot() && this.passTarget != null) {
      this.windUp(this.passTarget, false, false);
    }
  }

  /**
   * Shoots with the cursor `cursor` pixels into the bar. Within PERFECT of the centre the shot
   * scores; farther out the goalkeeper saves it the likelier, and always at the bar's ends.
   */
  final void shoot(int cursor) {
    if(this.canShoot()) {
      // The bar's centre is 20: cursor 30 misses by 10 and scores when nextInt(20) is 10 or more,
      // half the time; at 0 or 40 the miss is 20 and it never scores.
      int miss = Math.abs(cursor - GameLoop.BAR_WIDTH / 2);
      boolean perfect = miss <= PERFECT;
      this.windUp(null, true, perfect || GameLoop.random.nextInt(GameLoop.BAR_WIDTH / 2) >= miss);
      // Set after windUp, which clears it.
      this.perfect = perfect;
    }
  }

  /** Advances play one frame, then picks every swimmer's pose. Nothing moves while paused or over. */
  public final void update() {
    if(GameLoop.paused || GameLoop.stopRequested) {
      return;
    }
    for(int i = 0; i < this.players.length; ++i) {
      // Cleared each frame, so a swimmer that does not move shows as still.
      this.players[i].dx = this.players[i].dy = 0;
    }
    // While play is held only the selection and poses change.
    if(GameLoop.isPlaying()) {
      this.play();
    }
    this.choose();
    for(int i = 0; i < this.players.length; ++i) {
      this.players[i].animate();
      this.players[i].setPose(this.poseOf(this.players[i]));
    }
  }

  private void play() {
    Swimmer carrier = this.ball.owner;
    // At 0 on the shot clock the other team's swimmer nearest the ball takes it.
    if(GameLoop.shotTimer <= 0L && carrier != null) {
      // The change of team in give restarts the shot clock.
      this.give(this.nearest(1 - carrier.team, carrier.x, carrier.y, null));
      carrier = this.ball.owner;
    }
    // The opponent field swimmer nearest the carrier, or null while the ball flies.
    Swimmer chaser = carrier == null ? null : this.nearest(1 - carrier.team, carrier.x, carrier.y, null);
    for(int i = 0; i < this.players.length; ++i) {
      Swimmer s = this.players[i];
      if(s == this.selectedPlayer) {
        if(!GameLoop.aiming && this.thrower != s) {
          // Opposite keys held together cancel out.
          this.move(s, ((this.keys >> Canvas.RIGHT & 1) - (this.keys >> Canvas.LEFT & 1)) * SPEED,
            ((this.keys >> Canvas.DOWN & 1) - (this.keys >> Canvas.UP & 1)) * SPEED);
        }
      } else if(s != this.thrower && (s != this.receiver || !this.ball.flying)) {
        // Only team 1's chaser goes for the ball; team 0's swimmer goes where the player steers.
        this.think(s, carrier, s == chaser && s.team == 1);
      }
    }
    // The player's swimmer takes the ball in reach one frame in four; an opponent one in fifty.
    if(chaser != null && this.thrower == null) {
      // While team 1 holds the ball the player's swimmer may take it, otherwise team 1's chaser;
      // reach is measured as |dx| + |dy|.
      Swimmer taker = carrier.team == 1 ? this.selectedPlayer : chaser;
      if(taker != null && Math.abs(taker.x - carrier.x) + Math.abs(taker.y - carrier.y) < REACH
        && GameLoop.random.nextInt(taker.team == 0 ? 4 : 50) == 0) {
        this.give(taker);
      }
    }
    // Read again, since a steal may have changed the carrier.
    carrier = this.ball.owner;
    if(carrier != null && carrier.team == 1 && this.thrower == null) {
      // the opponents shoot once close to the player's goal or short of time, and pass at random
      if(carrier.x < -900 || carrier.role != 0 && GameLoop.shotTimer < 3000L) {
        this.windUp(null, true, GameLoop.random.nextInt(100) < 35);
      } else if(GameLoop.random.nextInt(carrier.role == 0 ? 10 : 60) == 0) {
        this.windUp(this.nearest(1, carrier.x, carrier.y, carrier), false, false);
      }
    }
    // From 2 the timer reads 1, 0 and then -1, so the ball leaves on the third pass through here.
    if(this.thrower != null && --this.throwTimer < 0) {
      this.launch();
    }
    // A ball launched this frame already makes its first move.
    if(this.ball.flying && this.ball.fly()) {
      this.land();
    }
    // A carried ball follows its carrier after everyone has moved.
    if(this.ball.owner != null) {
      this.ball.x = this.ball.owner.x;
      this.ball.y = this.ball.owner.y;
    }
  }

  /** Where a swimmer the player does not steer swims to. */
  private void think(Swimmer s, Swimmer carrier, boolean chasing) {
    // The x direction of the goal this team attacks.
    int toward = s.team == 0 ? 1 : -1;
    if(s.role == 0) {
      // The goalkeeper keeps to its own goal line and follows the ball's y inside the mouth,
      // -296..104, at half speed.
      this.moveTo(s, -toward * LIMIT_X, Math.max(GOAL_Y - GOAL_HALF, Math.min(GOAL_Y + GOAL_HALF, this.ball.y)), SPEED / 2);
    } else if(s == carrier) {
      // The carrier swims to 1150 toward the goal it attacks, short of LIMIT_X.
      this.moveTo(s, toward * 1150, GOAL_Y, SPEED - 8);
    } else if(chasing) {
      this.moveTo(s, carrier.x, carrier.y, SPEED - 8);
    } else if(s.team == this.activeTeam) {
      this.moveTo(s, toward * ATTACK[s.role][0], ATTACK[s.role][1], SPEED - 8);
    } else {
      this.moveTo(s, -toward * HOME[s.role][0], HOME[s.role][1], SPEED - 8);
    }
  }

  private void moveTo(Swimmer s, int x, int y, int speed) {
    // Each axis is clamped to speed on its own, so the step lands exactly on the target once
    // within speed.
    this.move(s, Math.max(-speed, Math.min(speed, x - s.x)), Math.max(-speed, Math.min(speed, y - s.y)));
  }

  private void move(Swimmer s, int dx, int dy) {
    // dx and dy keep the requested step even when the edge stops it, so a swimmer pushing at the
    // edge still shows swimming.
    s.x = Math.max(-LIMIT_X, Math.min(LIMIT_X, s.x + dx));
    s.y = Math.max(-LIMIT_Y, Math.min(LIMIT_Y, s.y + dy));
    s.dx = dx;
    s.dy = dy;
    // Goalkeepers keep the side given in reset.
    if(dx != 0 && s.role != 0) {
      s.right = dx > 0;
    }
  }

  /** The player's swimmer is the carrier while team 0 holds the ball, else the one nearest it. */
  private void choose() {
    Swimmer carrier = this.ball.owner;
    // While team 0 holds the ball, or its throw is in the air, the selected swimmer stays as give
    // set it.
    if(this.activeTeam != 0) {
      this.selectedPlayer = this.nearest(0, this.ball.x, this.ball.y, null);
    }
    // No pass target while the ball flies or team 1 holds it.
    this.passTarget = carrier != null && carrier.team == 0 ? this.nearest(0, carrier.x, carrier.y, carrier) : null;
  }

  /** The field swimmer of `team` nearest (x, y), other than `except`. */
  private Swimmer nearest(int team, int x, int y, Swimmer except) {
    Swimmer best = null;
    int bestDistance = Integer.MAX_VALUE;
    // Only roles 1..4; on a tie the lower index wins.
    for(int i = team * 5 + 1; i < team * 5 + 5; ++i) {
      int distance = Math.abs(this.players[i].x - x) + Math.abs(this.players[i].y - y);
      if(this.players[i] != except && distance < bestDistance) {
        best = this.players[i];
        bestDistance = distance;
      }
    }
    return best;
  }

  /** The carrier holds the throwing pose for two frames before the ball leaves. */
  private void windUp(Swimmer receiver, boolean shot, boolean scores) {
    this.thrower = this.ball.owner;
    this.throwTimer = 2;
    this.shot = shot;
    this.perfect = false;
    // a shot that will not score flies to the goalkeeper, who saves it
    this.receiver = shot && !scores ? this.players[(1 - this.thrower.team) * 5] : receiver;
  }

  private void launch() {
    int team = this.thrower.team;
    this.thrower = null;
    if(this.receiver == null) {
      // No receiver means a goal: team 0 shoots at +1560, team 1 at -1560.
      this.ball.throwTo(team == 0 ? GOAL_X : -GOAL_X, GOAL_Y);
    } else {
      this.ball.throwTo(this.receiver.x, this.receiver.y);
    }
  }

  /** The receiver catches the ball, or it is in the goal of the team that did not throw it. */
  private void land() {
    if(this.receiver != null) {
      if(this.shot) {
        // A save shows pose 6 for the next 6 frames.
        this.receiver.saveTimer = 6;
      }
      this.give(this.receiver);
      this.receiver = null;
      return;
    }
    // The ball lands at ±GOAL_X, so x > 0 is the right goal, which team 0 attacks; a perfect shot
    // adds 200 points, others 100.
    if(this.ball.x > 0) {
      ++GameLoop.homeScore;
      PenaltyScreen.score += this.perfect ? 200 : 100;
    } else {
      ++GameLoop.awayScore;
    }
    // The team that conceded kicks off next.
    this.kickoffTeam = this.ball.x > 0 ? 1 : 0;
    PenaltyScreen.countdown = 20;
    GameLoop.goalShown = true;
    SoundPlayer.sounds[0].play(1);
  }

  /** Gives `s` the ball; a change of possession restarts the shot clock and ends aiming and a wind-up. */
  private void give(Swimmer s) {
    this.ball.owner = s;
    this.ball.flying = false;
    this.ball.height = 0;
    this.ball.x = s.x;
    this.ball.y = s.y;
    // A pass within the team leaves the shot clock running; a save gives the goalkeeper's team a
    // fresh 30 s.
    if(s.team != this.activeTeam) {
      this.activeTeam = s.team;
      GameLoop.shotTimer = GameLoop.SHOT_TIME;
      GameLoop.aiming = false;
      // A turnover at 0 on the shot clock during a wind-up cancels the throw.
      this.thrower = null;
    }
    // The player always steers team 0's carrier.
    if(s.team == 0) {
      this.selectedPlayer = s;
    }
  }

  /**
   * The sprite row for what the swimmer does and which way it faces: 1/2 holding the ball, 4/5
   * throwing it, 6 a goalkeeper's save, 10/12 and 11/13 a goalkeeper still and moving, 0/3
   * swimming across, 9 swimming up or down, 7/8 treading water. The first of each pair faces right.
   */
  private int poseOf(Swimmer s) {
    int side = s.right ? 0 : 1;
    // The save pose outranks all others and counts down only here.
    if(s.saveTimer > 0) {
      --s.saveTimer;
      return 6;
    }
    if(s == this.ball.owner) {
      return s == this.thrower ? 4 + side : 1 + side;
    }
    boolean moving = s.dx != 0 || s.dy != 0;
    if(s.role == 0) {
      return (moving ? 11 : 10) + 2 * side;
    }
    if(!moving) {
      return 7 + side;
    }
    // Across when |dx| >= |dy|: row 0 facing right, 3 facing left.
    return Math.abs(s.dx) >= Math.abs(s.dy) ? 3 * side : 9;
  }
}
