/*
 * Walks the main menu of Phone's headless MIDlet by key presses. State is read from SoundPlayer's
 * shared screen array, where index 1 is the menu and index 2 the match, from the shared music
 * player and from PenaltyScreen.soundOn. Pixels of the menu's rendered image tell which row's bar
 * or which page is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
  @Before
  public void start() throws InterruptedException {
    Phone.start();
  }

  @Test
  public void mainMenuStartsWithMusicAndItsCursorWraps() {
    assertTrue(SoundPlayer.screens[1].isRunning());
    assertEquals(400, SoundPlayer.player.getState());
    assertTrue(Phone.barAt(0));
    Phone.press(Phone.UP);
    assertTrue(Phone.barAt(6));
    Phone.press(Phone.DOWN, Phone.DOWN);
    assertTrue(Phone.barAt(1));
  }

  @Test
  public void instructionsFitTheScreenScrollOneLineAndGoBack() {
    Phone.press(Phone.DOWN, Phone.FIRE);
    Screen menu = SoundPlayer.screens[1];
    int[] top = rows(menu);
    // Both side columns must match the corner pixel all the way down, so the instruction text
    // stays clear of the screen's edges.
    for(int y = 90; y < 208; ++y) {
      assertEquals(Phone.pixel(menu, 0, 0), Phone.pixel(menu, 4, y));
      assertEquals(Phone.pixel(menu, 0, 0), Phone.pixel(menu, 171, y));
    }
    Phone.press(Phone.DOWN);
    int[] scrolled = rows(menu);
    assertNotEquals(top[0], scrolled[0]);
    // A second down leaving the first line unchanged shows that the text scrolls by one line only.
    Phone.press(Phone.DOWN);
    assertEquals(scrolled[0], rows(menu)[0]);
    Phone.press(Phone.UP);
    assertEquals(top[0], rows(menu)[0]);
    Phone.press(Phone.FIRE);
    assertTrue(Phone.barAt(1));
  }

  /** A hash of the text's first line, to tell one scroll position from another. */
  private static int[] rows(Screen screen) {
    int[] rgb = new int[160 * 10];
    screen.render().getRGB(rgb, 0, 160, 8, 92, 160, 10);
    // Equal hashes only suggest the same strip, while different hashes prove it changed.
    return new int[]{java.util.Arrays.hashCode(rgb)};
  }

  @Test
  public void soundChoiceStopsAndStartsMusicAndHoldsThroughMatchAndPauseMenu() {
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertFalse(PenaltyScreen.soundOn);
    assertEquals(300, SoundPlayer.player.getState());
    Phone.press(Phone.FIRE);
    assertTrue(PenaltyScreen.soundOn);
    assertEquals(400, SoundPlayer.player.getState());
    // Fire turns sound off again, then two ups reach row 0 and start a match.
    Phone.press(Phone.FIRE, Phone.UP, Phone.UP, Phone.FIRE);
    // sound off, in a match: pause opens the menu without music, and Continue goes back
    Phone.press(Phone.STAR);
    assertTrue(SoundPlayer.screens[1].isRunning());
    assertNull(SoundPlayer.player);
    Phone.press(Phone.FIRE);
    assertTrue(SoundPlayer.screens[2].isRunning());
    assertFalse(SoundPlayer.screens[1].isRunning());
    assertFalse(PenaltyScreen.soundOn);
    // sound switched on from the pause menu plays there
    Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
    assertTrue(PenaltyScreen.soundOn);
    assertEquals(400, SoundPlayer.player.getState());
  }

  @Test
  public void topScoreAndAboutPagesOpenAndGoBack() {
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    // Row 3's page hides the menu bar and fire brings it back; two downs then reach row 5.
    assertFalse(Phone.barAt(3));
    Phone.press(Phone.FIRE);
    assertTrue(Phone.barAt(3));
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
    assertFalse(Phone.barAt(5));
    Phone.press(Phone.FIRE);
    assertTrue(Phone.barAt(5));
  }

  @Test
  public void exitFromTheMainMenuEndsTheMidlet() {
    // Up wraps to row 6, the exit row.
    Phone.press(Phone.UP, Phone.FIRE);
    assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test(timeout = 10000)
  public void exitFromThePauseMenuEndsTheMidletAndItsMatch() throws InterruptedException {
    Phone.press(Phone.FIRE, Phone.LEFT_SOFT, Phone.UP, Phone.FIRE);
    assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    // The exit must also end the match's loop; the timeout bounds this wait for GameLoop.stopped.
    while(!GameLoop.stopped) {
      Thread.sleep(10);
    }
  }
}
