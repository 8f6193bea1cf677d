/*
 * Server stand-in for the AcFun search host search.acfun.cn (test source root). Its catalogue
 * (VideoCatalogue) holds 25 videos, ac40001 to ac40025, titled "Daily anime clip" .. "Live vlog
 * clip" (every title holds "clip"):
 * "/search?q=<k>&page=<n>" gives a page of the videos whose title holds the keyword, and an empty
 * result past the last page; "/cover/ac<n>.png" is a video's cover. Everything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AcfunSite implements StandInServer.Site {
    public static final String HOST = "search.acfun.cn";

    private static final String JSON = "application/json; charset=utf-8";
    private static final VideoCatalogue VIDEOS = new VideoCatalogue(HOST, "ac", 40001,
            new String[]{"Daily", "Crazy", "Cute", "Retro", "Live"},
            new String[]{"anime clip", "cosplay clip", "game clip", "song clip", "vlog clip"},
            0x602030);

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if ("/search".equals(path)) {
            int page = Integer.parseInt(VideoCatalogue.param(exchange, "page"));
            StandInServer.send(exchange, JSON,
                    VIDEOS.json(page, VIDEOS.search(VideoCatalogue.param(exchange, "q"), page)));
        } else if (VIDEOS.coverIndex(path) >= 0) {
            StandInServer.send(exchange, 200, "image/png", VIDEOS.cover(VIDEOS.coverIndex(path)));
        } else {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
