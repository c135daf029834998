import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A text broken into lines that fit a width, drawn one font height apart. */
public final class HelpText {
  private Vector lines;
  private TextRenderer font;

  private HelpText(Vector lines, TextRenderer font) {
    this.lines = lines;
    this.font = font;
  }

  /** Breaks the text at spaces; a word wider than `width` stands on a line of its own. */
  public static HelpText create(String text, TextRenderer font, int width) {
    Vector lines = new Vector();
    String line = "";
    int start = 0;
    while(start < text.length()) {
      int end = text.indexOf(' ', start);
      if(end < 0) {
        end = text.length();
      }
      String word = text.substring(start, end);
      // The first word of a line is always taken, so a word wider than width still gets a line.
      if(line.length() == 0) {
        line = word;
      } else if(font.stringWidth(line + " " + word) > width) {
        lines.addElement(line);
        line = word;
      } else {
        line = line + " " + word;
      }
      // Skips the space after the word; past the end the loop stops.
      start = end + 1;
    }
    // Empty text gives no lines.
    if(line.length() > 0) {
      lines.addElement(line);
    }
    return new HelpText(lines, font);
  }

  /** Draws the lines from line `first` on, the first of them at (x, y). */
  public final void draw(Graphics g, int x, int y, int anchor, int first) {
    // A first at or past the number of lines draws nothing.
    for(int i = first; i < this.lines.size(); ++i) {
      this.font.drawString(g, (String)this.lines.elementAt(i), x, y + (i - first) * this.font.getHeight(), anchor);
    }
  }
}
