/*
 * Server stand-in for every remote host that has no Site of its own (test source root): the file
 * hosts the app downloads from. A GET of any path answers 200 with the file's bytes and
 * their Content-Length; the bytes follow from the path alone (2 to 10 KB), so a test can compute
 * what a download must hold with bytes(path). A Range request ("bytes=from-" or "bytes=from-to")
 * answers 206 with that part and its Content-Range, as file hosts do: FileDownloader learns a
 * file's length only from the Content-Range of its first, one-byte request. A path containing
 * "slow" is sent 1 KB a second, as from a slow host; one containing "missing" answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileSite implements StandInServer.Site {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String TYPE = "application/octet-stream";

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if (path.contains("missing")) {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = bytes(path);
        int status = 200;
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? body.length - 1
                    : Math.min(body.length - 1, Integer.parseInt(range.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        if (!path.contains("slow")) {
            StandInServer.send(exchange, status, TYPE, body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", TYPE);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < body.length; i += 1024) {
                if (i > 0) {
                    Thread.sleep(1000);
                }
                out.write(body, i, Math.min(1024, body.length - i));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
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
