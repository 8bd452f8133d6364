/*
 * Stand-in for the app's promo feed server (StartActivity_main.promoUrl) and its sticker/config
 * feed server (AppConfig.remoteConfigUrl), which can't be reached here. It serves the files of a
 * folder (stubs/feeds by default) over HTTP on 127.0.0.1; in .json files "${base}" is replaced by
 * this server's own http://127.0.0.1:<port>, so the feeds name icon and sticker URLs on it.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedServer {
    private static HttpServer server;

    /** Serves stubs/feeds (relative to the working directory); port 0 picks one. Returns the base URL. */
    public static String start(int port) throws IOException {
        return start(new File("stubs/feeds"), port);
    }

    public static String start(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path);
                if (path.contains("..") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                if (path.endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                } else if (path.endsWith(".png")) {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                }
                // A length of 0 would mean chunked; -1 sends an empty body.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return base;
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
