// Stand-in for the game's score server at www.pufferplay.example, which is not rebuilt here.
// A small HTTP server (JDK only) that keeps the scores submitted to it in memory and answers the
// game's two requests; the game reaches it as its HTTP proxy (see README).
//   /backend/submitscore.asp?name=..&email=..&country=..&score=..   stores one score
//   /backend/globalhighscore1.asp                                    the best ten, "rank name score" joined by "~~"
// Run: java stubs/ScoreServer.java [port]   (listens on 127.0.0.1, port 8080 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
  record Score(String name, int points) {}

  private static final List<Score> scores = new ArrayList<>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/backend/submitscore.asp", exchange -> {
      Map<String, String> query = query(exchange);
      synchronized (scores) {
        scores.add(new Score(query.getOrDefault("name", ""), Integer.parseInt(query.getOrDefault("score", "0"))));
      }
      System.out.println("submitted " + query);
      answer(exchange, "OK");
    });
    server.createContext("/backend/globalhighscore1.asp", exchange -> {
      List<String> best = new ArrayList<>();
      synchronized (scores) {
        scores.sort((a, b) -> b.points() - a.points());
        for (int i = 0; i < Math.min(10, scores.size()); i++) {
          best.add((i + 1) + " " + scores.get(i).name() + " " + scores.get(i).points());
        }
      }
      answer(exchange, String.join("~~", best));
    });
    server.start();
    System.out.println("score server on 127.0.0.1:" + port);
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> values = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  private static void answer(HttpExchange exchange, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
