/** The ball: held by a swimmer, or flying in an arc from one point of the pool to another. */
public final class Ball {
  int x;
  int y;
  int height;
  Swimmer owner;
  boolean flying;
  private int fromX;
  private int fromY;
  private int toX;
  private int toY;
  private int time;
  private int duration;
  private int peak;

  public final int getX() {
    return this.x;
  }

  /** The ball as seen: its height lifts it above its point on the water. */
  public final int getY() {
    return this.y - this.height;
  }

  public final boolean isAirborne() {
    return this.flying;
  }

  /** The shadow lies straight below the ball as seen, by the ball's height. */
  public final int getShadowX() {
    return 0;
  }

  public final int getShadowY() {
    return this.height;
  }

  public final int getHeight() {
    return this.height;
  }

  /** Throws from where the ball is to (x, y); a longer throw flies longer and higher. */
  final void throwTo(int x, int y) {
    this.fromX = this.x;
    this.fromY = this.y;
    this.toX = x;
    this.toY = y;
    int distance = Math.abs(x - this.x) + Math.abs(y - this.y);
    // A longer throw takes longer and climbs higher: 1200 units give 4 + 10 = 14 frames and a peak
    // of 240.
    this.duration = 4 + distance / 120;
    this.peak = distance / 5;
    this.time = 0;
    this.owner = null;
    this.flying = true;
  }

  /** Moves the ball one frame along its arc, and answers true when it lands. */
  final boolean fly() {
    ++this.time;
    this.x = this.fromX + (this.toX - this.fromX) * this.time / this.duration;
    this.y = this.fromY + (this.toY - this.fromY) * this.time / this.duration;
    // A parabola that is 0 at the start and end and reaches peak halfway: with duration 14 and
    // time 7 it is 4*240*49/196 = 240.
    this.height = 4 * this.peak * this.time * (this.duration - this.time) / (this.duration * this.duration);
    // On the last frame time equals duration, so the ball sits exactly on its target with height
    // 0.
    this.flying = this.time < this.duration;
    return !this.flying;
  }
}
