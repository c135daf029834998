import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in a handset font named by a .fnt file. The file holds four numbers: the font's face,
 * style and size, as `Font.getFont` takes them, and its own colour as 0xRRGGBB in decimal.
 */
public final class TextRenderer {
  private Font font;
  private int ownColor;
  /** Row i holds colour i first; a row may be null, or shorter than the indexes asked for. */
  private int[][] palette;
  private int color;

  private TextRenderer(Font font, int ownColor, int[][] palette) {
    this.font = font;
    this.ownColor = this.color = ownColor;
    this.palette = palette;
  }

  public static TextRenderer create(String path, int[][] palette) throws IOException {
    InputStream in = TextRenderer.class.getResourceAsStream(path);
    if(in == null) {
      throw new IOException(path);
    }
    // Reads the first four numbers; any word between them is a label for the reader.
    int[] values = new int[4];
    int count = 0;
    boolean inNumber = false;
    int ch;
    while((ch = in.read()) != -1) {
      if(ch >= '0' && ch <= '9') {
        // No sign is read, so every value is zero or more; numbers the file lacks stay 0.
        values[count] = values[count] * 10 + ch - '0';
        inNumber = true;
      } else if(inNumber) {
        inNumber = false;
        if(++count == values.length) {
          // Stops at the end of the fourth number, so count never indexes past 3 and later text is
          // not read.
          break;
        }
      }
    }
    in.close();
    return new TextRenderer(Font.getFont(values[0], values[1], values[2]), values[3], palette);
  }

  /** Picks palette colour `index`; an index past the palette picks the font's own colour. */
  public final void setColor(int index) {
    // Only the first entry of a row is used; index must not be negative.
    this.color = this.palette != null && index < this.palette.length ? this.palette[index][0] : this.ownColor;
  }

  /** Draws like `Graphics.drawString`, and also takes `VCENTER`, which centres on the font height. */
  public final void drawString(Graphics g, String text, int x, int y, int anchor) {
    if((anchor & Graphics.VCENTER) != 0) {
      y -= this.font.getHeight() >> 1;
      // With VCENTER set and TOP clear, the XOR swaps one for the other, as Graphics.drawString
      // takes no VCENTER; y has already moved up half the height, 7 for a 14-pixel font.
      anchor ^= Graphics.VCENTER | Graphics.TOP;
    }
    g.setFont(this.font);
    g.setColor(this.color);
    g.drawString(text, x, y, anchor);
  }

  public final int stringWidth(String text) {
    return this.font.stringWidth(text);
  }

  public final int getHeight() {
    return this.font.getHeight();
  }
}
