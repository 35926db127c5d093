/*
 * Stand-in for the game's web server, which can't be had here: a small HTTP server on 127.0.0.1.
 * GET /questions answers {"response": 1, "time": <its clock in milliseconds>, "data": [questions]} with
 * the "data" array of a questions file (the app's assets/data.json); GET /apps answers
 * {"response": 1, "data": [apps]} from stubs/server/apps.json, whose icon paths it serves itself
 * from stubs/server/icons. Run: java stubs/server/gameserver/GameServer.java [port]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {
    public static final int PORT = 18080;

    private final HttpServer server;

    /** Serves the questions file and the apps file, with the icons in the folder beside it. */
    public GameServer(Path questions, Path apps, int port) throws IOException {
        Path icons = apps.resolveSibling("icons");
        String base = "http://127.0.0.1:" + port;

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/questions", exchange -> send(exchange, 200, "application/json",
                ("{\"response\": 1, \"time\": " + System.currentTimeMillis()
                        + ", \"data\": " + array(questions) + "}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/apps", exchange -> send(exchange, 200, "application/json",
                ("{\"response\": 1, \"data\": " + array(apps).replace("\"image\": \"/", "\"image\": \"" + base + "/") + "}")
                        .getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icons/", exchange -> {
            Path icon = icons.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The JSON array that a file's outer object holds, from its first '[' to its last ']'. */
    private static String array(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return text.substring(text.indexOf('['), text.lastIndexOf(']') + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new GameServer(Paths.get("src/main/assets/data.json"), Paths.get("stubs/server/apps.json"), port).start();
        System.out.println("Game server stand-in on http://127.0.0.1:" + port);
    }
}
