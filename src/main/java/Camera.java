import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen-sized view over a larger world that follows one image, the ball. `follow` places the
 * view on the image's point, and `apply` translates the graphics to it.
 */
public final class Camera {
  private int width;
  private int height;
  private int worldWidth;
  private int worldHeight;
  private int viewX;
  private int viewY;
  private Image image;
  private int x;
  private int y;

  public Camera(int width, int height) {
    // Until setBounds is called the world is the screen, so the view stays at 0, 0.
    this.width = this.worldWidth = width;
    this.height = this.worldHeight = height;
  }

  public final void setBounds(int worldWidth, int worldHeight) {
    this.worldWidth = worldWidth;
    this.worldHeight = worldHeight;
  }

  /** Follows `image` at world point (x, y): the point is centred unless the view would leave the world. */
  public final void follow(Image image, int x, int y) {
    this.image = image;
    this.x = x;
    this.y = y;
    // Math.max is applied last, so a world smaller than the screen pins the view at 0 rather than
    // going negative.
    this.viewX = Math.max(0, Math.min(this.worldWidth - this.width, x - (this.width >> 1)));
    this.viewY = Math.max(0, Math.min(this.worldHeight - this.height, y - (this.height >> 1)));
  }

  public final void apply(Graphics g) {
    // Graphics.translate adds to the current translation, so subtracting it first puts the origin
    // at (-viewX, -viewY) however often this runs.
    g.translate(-this.viewX - g.getTranslateX(), -this.viewY - g.getTranslateY());
  }

  /** The world point the camera follows. */
  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  /** Draws the followed image with its top-left at (dx, dy) from the followed point. */
  public final void drawFollowed(Graphics g, int dx, int dy) {
    g.drawImage(this.image, this.x + dx, this.y + dy, Graphics.TOP | Graphics.LEFT);
  }
}
