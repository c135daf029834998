import javax.microedition.lcdui.Graphics;

/** One row of a menu. */
public final class MenuItem {
  private String label;
  /** Frames left of the slide-in shown when the row becomes highlighted. */
  private int slide;

  public MenuItem(String label) {
    this.label = label;
  }

  public final void setLabel(String label) {
    this.label = label;
  }

  /** A newly highlighted row slides in from the right over `frames` frames, one pixel a frame. */
  public final void setHighlighted(boolean on, int frames) {
    // Turning the highlight off ends the slide at once.
    this.slide = on ? frames : 0;
  }

  public final void draw(Graphics g, TextRenderer font, int x, int y, int anchor) {
    if(this.slide > 0) {
      // Counts down before drawing: 8 frames draw the label 7, 6, ... 0 pixels right of x.
      --this.slide;
    }
    font.drawString(g, this.label, x + this.slide, y, anchor);
  }
}
