import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas. Every `SoundPlayer.delay` ms it draws the current screen, and it hands
 * the screens the keys: arrows and keypad 2/4/6/8/5 as the game actions UP, LEFT, RIGHT, DOWN and
 * FIRE, every other key as its own code.
 */
public final class MainCanvas extends Canvas implements Runnable {
  /** Index in `SoundPlayer.screens` of the screen shown; 1 is the menu. */
  private int current = 1;
  private Image frame;
  private boolean running = true;

  public MainCanvas() {
    this.setFullScreenMode(true);
  }

  public final void run() {
    while(this.running) {
      this.nextFrame();
      // Waits until the pending paint has run, so each rendered frame is shown before the next
      // replaces it.
      this.serviceRepaints();
      try {
        // The sleep follows rendering, so a frame takes delay plus its drawing time.
        Thread.sleep(SoundPlayer.delay);
      } catch(InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public final void stop() {
    this.running = false;
  }

  /** Renders the current screen. Keys and frames take turns, so a screen never unloads mid-frame. */
  final synchronized void nextFrame() {
    this.frame = SoundPlayer.screens[this.current].render();
    this.repaint();
  }

  protected final void paint(Graphics g) {
    if(this.frame != null) {
      g.drawImage(this.frame, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  protected final synchronized void keyPressed(int keyCode) {
    int next = SoundPlayer.screens[this.current].onKey(this.toKey(keyCode));
    // A screen that answers its own index stays on.
    if(next == this.current) {
      return;
    }
    Screen screen = SoundPlayer.screens[next];
    if(next == 1) {
      // Leaving the match opens the pause menu, or the last score once the match is over.
      ((MenuScreen)screen).setScreen(GameLoop.stopRequested ? 2 : 1);
    }
    // A screen still running, such as a held match, keeps its state instead of loading again.
    if(!screen.isRunning()) {
      screen.load();
    }
    // The old screen unloads only after the next one is loaded.
    SoundPlayer.screens[this.current].unload();
    this.current = next;
  }

  protected final synchronized void keyReleased(int keyCode) {
    // Only the match, index 2, takes key releases, for shooting and the held directions.
    if(this.current == 2) {
      ((PenaltyScreen)SoundPlayer.screens[2]).handleKeyReleased(this.toKey(keyCode));
    }
  }

  private int toKey(int keyCode) {
    // The keypad digits are mapped first, whatever game action the handset gives them.
    switch(keyCode) {
      case KEY_NUM2:
        return UP;
      case KEY_NUM4:
        return LEFT;
      case KEY_NUM6:
        return RIGHT;
      case KEY_NUM8:
        return DOWN;
      case KEY_NUM5:
        return FIRE;
      default:
    }
    int action = 0;
    try {
      action = this.getGameAction(keyCode);
    } catch(IllegalArgumentException e) {
      // a key the handset has no game action for
    }
    // Any other code passes through unchanged, so keypad 0 keeps its own code, KEY_NUM0.
    return action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE ? action : keyCode;
  }
}
