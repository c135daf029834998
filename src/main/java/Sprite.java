import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of a swimmer: images placed inside a width x height box. On the side built with
 * `TOP|LEFT` (20) each image's offset is taken from the box's top-left corner; on the mirrored side,
 * `TOP|RIGHT` (24), from its top-right corner.
 */
public final class Sprite {
  private Image[] images;
  private int[][] offsets;
  private int width;
  private int height;
  private int side;

  public Sprite(Image[] images, int[][] offsets, int width, int height, int side) {
    this.images = images;
    this.offsets = offsets;
    this.width = width;
    this.height = height;
    this.side = side;
  }

  /** Draws the box at (x, y) by `anchor`'s horizontal and vertical centre bits; missing images are skipped. */
  public final void draw(Graphics g, int x, int y, int anchor) {
    if((anchor & Graphics.HCENTER) != 0) {
      // A box 30 wide shifts 15 left.
      x -= this.width >> 1;
    }
    if((anchor & Graphics.VCENTER) != 0) {
      y -= this.height >> 1;
    }
    if(this.side == (Graphics.TOP | Graphics.RIGHT)) {
      // The mirrored side anchors images by their right edges from the box's right edge, with
      // offsets negated: in a 40-wide box, offset 5 puts an image's left edge 5 in on one side and
      // its right edge 5 in on the other.
      x += this.width;
    }
    for(int i = 0; i < this.images.length; ++i) {
      if(this.images[i] != null) {
        int offsetX = this.side == (Graphics.TOP | Graphics.RIGHT) ? -this.offsets[i][0] : this.offsets[i][0];
        g.drawImage(this.images[i], x + offsetX, y + this.offsets[i][1], this.side);
      }
    }
  }

  public final void release() {
    // Drops the images and offsets so they can be collected.
    this.images = null;
    this.offsets = null;
  }
}
