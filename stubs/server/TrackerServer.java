// Stand-in for the tracker site's server (not this app's code): keeps what uploads send, and the
// notices and latest version that it is given, in memory. Start: java -cp target/classes server.TrackerServer PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TrackerServer {
    /** Upload bodies as received, oldest first. */
    public final List<String> uploads = new ArrayList<>();
    public final List<String> notices = new ArrayList<>();
    public String version;
    public final HttpServer server;

    /** Listens on 127.0.0.1 at port (0 picks a free one). */
    public TrackerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = null;
        if (path.equals("/api/upload") && post) {
            uploads.add(body);
            answer = body;
        } else if (path.equals("/api/uploads")) {
            answer = "[" + String.join(",", uploads) + "]";
        } else if (path.equals("/api/notices") && post) {
            notices.add(body);
            answer = "{\"id\":" + notices.size() + "}";
        } else if (path.equals("/api/notices")) {
            answer = notices.isEmpty() ? "{\"id\":0}" : "{\"id\":" + notices.size() + ",\"text\":\""
                    + escape(notices.get(notices.size() - 1)) + "\"}";
        } else if (path.equals("/api/version") && post) {
            version = body.trim();
            answer = "{\"version\":\"" + escape(version) + "\"}";
        } else if (path.equals("/api/version") && version != null) {
            answer = "{\"version\":\"" + escape(version) + "\"}";
        }
        byte[] bytes = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        TrackerServer tracker = new TrackerServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tracker server stand-in on http://127.0.0.1:" + tracker.port());
    }
}
