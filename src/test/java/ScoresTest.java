/*
 * Tests the end-of-match path and the online scores. A loopback HttpServer records each request
 * URI and answers with a body the test sets. The http.proxyHost and http.proxyPort properties send
 * the game's HTTP through it, so the test sees exactly what the score form sends and controls the
 * list the scorecard page shows. Each test finishes a match or opens a menu page, then checks
 * WaterPolo_N60's static fields, the recorded requests and menu pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game's server is answered by a JDK HttpServer on loopback, set as the HTTP proxy. */
public class ScoresTest {
  private HttpServer server;
  private List<String> requests = new ArrayList<String>();
  private String answer = "";

  @Before
  public void start() throws Exception {
    Phone.start();
    // Port 0 takes any free port, and the proxy port is read back from the server once it is
    // bound.
    this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    this.server.createContext("/", exchange -> {
      this.requests.add(exchange.getRequestURI().toString());
      byte[] body = this.answer.getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try(OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    this.server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + this.server.getAddress().getPort());
  }

  @After
  public void stop() {
    this.server.stop(0);
  }

  /** Plays a match to its end with `points`, and presses fire on the game-over screen. */
  private static void finishMatch(int points) {
    // Quarter 3 makes one tick of the remaining time end the match. The points are set before that
    // tick so they reach the top scores, and fire then leaves the game-over screen.
    GameLoop loop = Phone.play();
    PenaltyScreen.score = points;
    loop.quarter = 3;
    loop.tick(loop.matchTime);
    Phone.press(Phone.FIRE);
  }

  /** The white frame of the score table on pages 20 and 104. */
  private static boolean tableShown() {
    return Phone.pixel(SoundPlayer.screens[1], 19, 91) == 0xFFFFFF;
  }

  @Test
  public void aFinishedMatchEntersTheFiveBestInOrder() {
    // 350 first beats 300 at rank 2; the loop then carries 300 down to rank 3 and 200 to rank 4,
    // and 100 falls off the end; 50 beats no entry, so nothing moves.
    WaterPolo_N60.topScores = new int[]{500, 400, 300, 200, 100};
    finishMatch(350);
    assertEquals(0x1d5fa8, Phone.pixel(SoundPlayer.screens[1], 88, 80));
    assertArrayEquals(new int[]{500, 400, 350, 300, 200}, WaterPolo_N60.topScores);
    WaterPolo_N60.addTopScore(50);
    assertArrayEquals(new int[]{500, 400, 350, 300, 200}, WaterPolo_N60.topScores);
  }

  @Test
  public void noOnTheSubmitPageGoesBackAndSendsNothing() {
    finishMatch(100);
    // Fire opens the submit page and pound answers no.
    Phone.press(Phone.FIRE, Phone.POUND);
    assertTrue(Phone.barAt(0));
    assertEquals(0, this.requests.size());
  }

  @Test
  public void theFormSendsNameEmailPointsAndCountryAndTheScorecardListsThem() throws Exception {
    finishMatch(250);
    // Yes, then c (two letters right of a), up wraps to its last entry, down wraps to the first
    Phone.press(Phone.FIRE, Phone.STAR, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.DOWN);
    for(int i = 0; i < 8; ++i) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.FIRE);
    assertEquals("Czech Republic", WaterPolo_N60.country);
    ScoreForm form = SoundPlayer.scoreForm;
    assertSame(form, Phone.shown(Phone.canvas));
    ((TextField)form.get(0)).setString("Ann Lee");
    ((TextField)form.get(1)).setString("ann@example.com");
    // The fields are filled and the submit command is sent directly, without key presses; spaces
    // in the name and country reach the server as %20.
    form.commandAction(form.submit, form);
    assertEquals(1, this.requests.size());
    String sent = this.requests.get(0);
    assertTrue(sent, sent.contains("/backend/submitscore.asp?") && sent.contains("name=Ann%20Lee")
      && sent.contains("email=ann@example.com") && sent.contains("country=Czech%20Republic") && sent.contains("score=250"));
    assertSame(Phone.canvas, Phone.shown(form));
    assertTrue(Phone.barAt(0));

    // Set before the fetch, in the "~~"-joined form that the score server sends.
    this.answer = "1 Ann Lee 250~~2 Bo 100~~3 Cy 50";
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.STAR);
    assertTrue(this.requests.get(1), this.requests.get(1).contains("/backend/globalhighscore1.asp?game=N_BasketBall&name=Ann%20Lee"));
    assertTrue(tableShown());
    // a list of three, scrolled to its end
    for(int i = 0; i < 6; ++i) {
      Phone.press(Phone.DOWN);
    }
    assertTrue(tableShown());
  }

  @Test
  public void backOnTheFormReturnsWithoutSending() throws Exception {
    finishMatch(100);
    Phone.press(Phone.FIRE, Phone.STAR, Phone.FIRE);
    ScoreForm form = SoundPlayer.scoreForm;
    ((TextField)form.get(0)).setString("Bo");
    // Back sends nothing and clears the typed name before the canvas returns.
    form.commandAction(form.back, form);
    assertEquals(0, this.requests.size());
    assertNotEquals("Bo", ((TextField)form.get(0)).getString());
    assertSame(Phone.canvas, Phone.shown(form));
  }

  @Test
  public void theScorecardPageGoesBackUnfetchedAndTellsWhenTheServerIsDown() {
    Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.POUND);
    assertTrue(Phone.barAt(4));
    assertEquals(0, this.requests.size());
    // With the server stopped, the fetch fails and the page shows no table.
    this.server.stop(0);
    Phone.press(Phone.FIRE, Phone.STAR);
    assertTrue(!tableShown());
  }
}
