/** One swimmer: its place in the pool, its team, and the sprite row and frame it shows. */
public final class Swimmer {
  public int x;
  public int y;
  /** 0 is the player's team. */
  public int team;
  /** 0 is the goalkeeper, 1 to 4 the field swimmers; it picks the swimmer's spots. */
  int role;
  boolean right;
  /** This frame's move, which picks a swimming or a still pose. */
  int dx;
  int dy;
  /** Frames left of the goalkeeper's save pose. */
  int saveTimer;
  private int pose;
  private int frame;
  private int frameCount = 1;

  Swimmer(int team, int role) {
    this.team = team;
    this.role = role;
  }

  public final int getPose() {
    return this.pose;
  }

  public final int getFrame() {
    return this.frame;
  }

  public final void setFrameCount(int frameCount) {
    this.frameCount = frameCount;
  }

  /** A new row starts at frame 0 and holds it until the renderer tells its frame count. */
  final void setPose(int pose) {
    if(pose != this.pose) {
      this.pose = pose;
      this.frame = 0;
      // Resetting to 1 keeps the old row's count from running the new row past its last frame.
      this.frameCount = 1;
    }
  }

  final void animate() {
    // frameCount must be at least 1; with 4 frames the frame runs 0, 1, 2, 3, 0.
    this.frame = (this.frame + 1) % this.frameCount;
  }
}
