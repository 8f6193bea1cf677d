/*
 * Server stand-in (test source root): one small HTTP server on 127.0.0.1 that plays every remote
 * host the app names. The app keeps its own URLs; the JVM's http.proxyHost/http.proxyPort, set by
 * start(), point them at this server, which answers by the request's host and path. Each host is
 * a Site in this package; a host with no Site of its own is answered by FileSite.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** One remote host: answers a request with its path and query. */
    public interface Site {
        void handle(HttpExchange exchange, String path, String query) throws IOException;
    }

    private static final Map<String, Site> SITES = new HashMap<>();
    private static final Site FILES = new FileSite();
    private static HttpServer server;

    static {
        SITES.put(TvSite.HOST, new TvSite());
        SITES.put(BiliSite.HOST, new BiliSite());
        SITES.put(AcfunSite.HOST, new AcfunSite());
        SITES.put(UpdateSite.HOST, new UpdateSite());
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    URI uri = exchange.getRequestURI();
                    // Through the proxy setting every request names its host in the URI.
                    Site site = SITES.get(uri.getHost());
                    (site == null ? FILES : site).handle(exchange, uri.getPath(), uri.getQuery());
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            server.start();
        }
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
