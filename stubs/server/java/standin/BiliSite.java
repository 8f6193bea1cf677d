/*
 * Server stand-in for the Bilibili search host search.bilibili.com (test source root). Its
 * catalogue (VideoCatalogue) holds 25 videos, av10001 to av10025, titled "Funny cat video" ..
 * "Amazing travel video" (every title holds "video"):
 * "/api/search?keyword=<k>&page=<n>" gives a page of the videos whose title holds the keyword, and
 * an empty result past the last page; "/api/view?aid=<n>" gives that one video in the same shape
 * (an empty result when there is no such number); "/cover/<n>.png" is a video's cover.
 * Everything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class BiliSite implements StandInServer.Site {
    public static final String HOST = "search.bilibili.com";

    private static final String JSON = "application/json; charset=utf-8";
    private static final VideoCatalogue VIDEOS = new VideoCatalogue(HOST, "", 10001,
            new String[]{"Funny", "Epic", "Relaxing", "Classic", "Amazing"},
            new String[]{"cat video", "game video", "music video", "dance video", "travel video"},
            0x203060);

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if ("/api/search".equals(path)) {
            int page = Integer.parseInt(VideoCatalogue.param(exchange, "page"));
            StandInServer.send(exchange, JSON,
                    VIDEOS.json(page, VIDEOS.search(VideoCatalogue.param(exchange, "keyword"), page)));
        } else if ("/api/view".equals(path)) {
            int index = VIDEOS.find(VideoCatalogue.param(exchange, "aid"));
            StandInServer.send(exchange, JSON, VIDEOS.json(1, index >= 0
                    ? Collections.singletonList(index) : Collections.<Integer>emptyList()));
        } else if (VIDEOS.coverIndex(path) >= 0) {
            StandInServer.send(exchange, 200, "image/png", VIDEOS.cover(VIDEOS.coverIndex(path)));
        } else {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
