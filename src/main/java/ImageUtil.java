import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** Loading of images, music and server answers, and the gradient fill. */
public final class ImageUtil {
  /** Gives a prefetched player for a MIDI resource, or null when it can't be read. */
  public static Player loadMidi(String path) {
    try {
      Player player = Manager.createPlayer(ImageUtil.class.getResourceAsStream(path), "audio/midi");
      // Realizing and prefetching here lets a later start begin without loading.
      player.realize();
      player.prefetch();
      return player;
    } catch(IOException e) {
      e.printStackTrace();
    } catch(MediaException e) {
      e.printStackTrace();
    }
    return null;
  }

  /** Gives the image, or null when it can't be read. */
  public static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch(IOException e) {
      return null;
    }
  }

  /**
   * Fills the rectangle with a vertical gradient from colour `from` at the top to `to` at the
   * bottom, in bands `step` pixels high.
   */
  public static void fillGradient(Graphics g, int x, int y, int width, int height, int from, int to, int step) {
    for(int row = 0; row < height; row += step) {
      int color = 0;
      // each of the three 8-bit channels is interpolated on its own
      for(int shift = 0; shift < 24; shift += 8) {
        // Only the low 24 bits are read, so an alpha byte in from or to is ignored.
        int a = from >> shift & 255;
        int b = to >> shift & 255;
        // << binds looser than + and /, so the whole channel value is shifted. A 0 to 255 channel
        // at row 50 of 100 gives 127; row stays below height, so the bottom band never quite
        // reaches to.
        color |= a + (b - a) * row / height << shift;
      }
      g.setColor(color);
      g.fillRect(x, y + row, width, step);
    }
  }

  /**
   * Gives the text as a URL query value: each UTF-8 byte other than a letter, digit or one of
   * "-_.@" is sent as %XX, so a name's own "&", "#" or "+" stays in its value.
   */
  public static String encode(String text) {
    StringBuffer value = new StringBuffer();
    try {
      byte[] bytes = text.getBytes("UTF-8");
      for(int i = 0; i < bytes.length; ++i) {
        // Java bytes are signed; the mask keeps 0x80..0xFF positive. "é" is the bytes C3 A9 and
        // becomes %C3%A9.
        int b = bytes[i] & 255;
        if(b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.@".indexOf(b) >= 0) {
          value.append((char)b);
        } else {
          // Pads to two digits: a newline, byte 10, becomes %0A.
          value.append(b < 16 ? "%0" : "%").append(Integer.toHexString(b).toUpperCase());
        }
      }
    } catch(UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return value.toString();
  }

  /**
   * Requests the URL over HTTP and gives the parts of the answer between the separators, or null
   * when nothing came back. Spaces in the URL are sent as %20.
   */
  public static String[] fetchLines(String url, String separator) {
    StringBuffer address = new StringBuffer();
    // Only spaces are escaped here; query values go through encode first, as ScoreForm does for
    // name and e-mail.
    for(int i = 0; i < url.length(); ++i) {
      if(url.charAt(i) == ' ') {
        address.append("%20");
      } else {
        address.append(url.charAt(i));
      }
    }
    HttpConnection connection = null;
    try {
      connection = (HttpConnection)Connector.open(address.toString());
      // Any answer other than 200 gives null; the finally block still closes the connection.
      if(connection.getResponseCode() != HttpConnection.HTTP_OK) {
        return null;
      }
      InputStream in = connection.openInputStream();
      // The answer is read as UTF-8, one char at a time.
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      StringBuffer text = new StringBuffer();
      int ch;
      while((ch = reader.read()) != -1) {
        text.append((char)ch);
      }
      reader.close();
      Vector parts = new Vector();
      String answer = text.toString();
      int start = 0;
      while(start < answer.length()) {
        int end = answer.indexOf(separator, start);
        if(end < 0) {
          end = answer.length();
        }
        // Adjacent separators give no empty part: "a~~~~b" split at "~~" gives {"a", "b"}.
        if(end > start) {
          parts.addElement(answer.substring(start, end));
        }
        start = end + separator.length();
      }
      String[] lines = new String[parts.size()];
      parts.copyInto(lines);
      return lines;
    } catch(IOException e) {
      return null;
    } finally {
      if(connection != null) {
        try {
          connection.close();
        } catch(IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
