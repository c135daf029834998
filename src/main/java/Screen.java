import javax.microedition.lcdui.Image;

/**
 * A page of the game that the canvas draws and hands keys to. `onKey` answers the index in
 * `SoundPlayer.screens` of the screen to show next.
 */
public interface Screen {
  void load();

  void unload();

  /**
   * MainCanvas draws nothing for a null frame.
   */
  Image render();

  boolean isRunning();

  /**
   * Answering this screen's own index keeps it shown.
   */
  int onKey(int keyCode);
}
