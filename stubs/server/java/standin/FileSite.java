/*
 * Server stand-in for every remote host that has no Site of its own (test source root): the file
 * hosts the app downloads from. GET or HEAD of any path answers 200 with the file's bytes and
 * their Content-Length; the bytes follow from the path alone (2 to 10 KB), so a test can compute
 * what a download must hold with bytes(path). A Range header is ignored and the whole file sent,
 * which FileDownloader takes as a server without ranges and downloads over one connection. A path
 * containing "missing" answers 404, so a download can fail.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class FileSite implements StandInServer.Site {

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if (path.contains("missing")) {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 200, "application/octet-stream", bytes(path));
        }
    }

    /** The file served at this path: the same bytes on every request. */
    public static byte[] bytes(String path) {
        Random random = new Random(path.hashCode());
        byte[] bytes = new byte[2048 + random.nextInt(8192)];
        random.nextBytes(bytes);
        return bytes;
    }
}
