import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the MIDlet on MicroEmulator's device inside the test JVM, with no window, as
 * org.microemu.app.Headless does; then the test draws the frames and presses the keys itself.
 */
final class Phone {
  /**
   * The negative codes are the key codes the canvas takes for the arrows, fire and left soft key;
   * 42 and 35 are Canvas.KEY_STAR and KEY_POUND.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, STAR = 42, POUND = 35;
  static WaterPolo_N60 midlet;
  static MainCanvas canvas;

  static void start() throws InterruptedException {
    // a match left running by an earlier test ends first
    GameLoop.stopRequested = true;
    // Static state is shared, so a new MIDlet waits until the old match loop has ended.
    while(GameLoop.active) {
      Thread.sleep(10);
    }
    // Statics outlive a test; scores and flags are reset before the MIDlet starts.
    WaterPolo_N60.topScores = new int[5];
    GameLoop.stopRequested = false;
    GameLoop.paused = false;
    EmulatorContext context = new EmulatorContext() {
      private DisplayComponent component = new NoUiDisplayComponent();
      private InputMethod input = new J2SEInputMethod();
      private DeviceDisplay display = new J2SEDeviceDisplay(this);
      private FontManager fonts = new J2SEFontManager();

      public DisplayComponent getDisplayComponent() { return component; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return display; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    };
    Common common = new Common(context);
    // A 176 by 208 screen, which every pixel check assumes, with records kept in memory.
    common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
        "--resizableDevice", "176", "208", "WaterPolo_N60")),
      new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
      J2SEDevice.class);
    common.initMIDlet(true);
    midlet = (WaterPolo_N60)MIDletBridge.getCurrentMIDlet();
    canvas = (MainCanvas)shown(null);
    // With the canvas thread stopped, only frames() advances the game, so each run draws the same
    // frames.
    canvas.stop();
  }

  /** Waits for the emulator's own thread to show something other than `old`. */
  static Displayable shown(Displayable old) throws InterruptedException {
    // 200 tries of 10 ms give the emulator about two seconds.
    for(int i = 0; i < 200; ++i) {
      Displayable current = Display.getDisplay(midlet).getCurrent();
      if(current != null && current != old) {
        return current;
      }
      Thread.sleep(10);
    }
    throw new AssertionError("the display did not change");
  }

  static void press(int... keys) {
    for(int key : keys) {
      canvas.keyPressed(key);
      canvas.keyReleased(key);
    }
  }

  static void frames(int count) {
    for(int i = 0; i < count; ++i) {
      canvas.nextFrame();
    }
  }

  static PenaltyScreen match() {
    return (PenaltyScreen)SoundPlayer.screens[2];
  }

  static int pixel(Screen screen, int x, int y) {
    int[] rgb = new int[1];
    screen.render().getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops alpha so colours compare as 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  /** The menu bar under row `row` of the main menu. */
  static boolean barAt(int row) {
    // Rows are 18 pixels apart from y 82: row 3 is checked at 136.
    return pixel(SoundPlayer.screens[1], 88, 82 + row * 18) == 52990;
  }

  /** Starts a match from the main menu and plays it past the quarter overlay and start banner. */
  static GameLoop play() {
    press(FIRE);
    frames(45);
    return match().match;
  }
}
