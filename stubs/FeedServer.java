/*
 * Stand-in for the RSS feed sites that plot.Ticker reads. Those addresses are on the internet,
 * which this machine cannot reach, so this small HTTP server answers in their place: started with
 *
 *     java stubs/FeedServer.java PORT
 *
 * from the project's root, it serves, for a GET of http://HOST/PATH, the file stubs/feeds/HOST/PATH, and 404 when there is
 * no such file. The Ticker reaches it through the JVM's standard proxy settings
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT), so a request names the whole address.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {

    public static void main(String[] args) throws IOException {
        Path feeds = Paths.get("stubs", "feeds").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, feeds));
        server.start();
        System.out.println("FeedServer serving " + feeds + " on port " + args[0]);
    }

    private static void answer(HttpExchange exchange, Path feeds) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Path file = host == null ? null : feeds.resolve(host + uri.getPath()).normalize();
        byte[] body;
        int status;
        if ("GET".equals(exchange.getRequestMethod()) && file != null && file.startsWith(feeds)
                && Files.isRegularFile(file)) {
            status = 200;
            body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
        } else {
            status = 404;
            body = ("no feed for " + uri + "\n").getBytes();
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
