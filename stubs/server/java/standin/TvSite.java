/*
 * Server stand-in for the campus IPv6 TV host hdtv.neu6.edu.cn (test source root). It answers from
 * its own small channel catalogue: "/?online" is the channel list page, "/time-select?p=<id>" that
 * channel's replays for the last three days, grouped by date, and the live and replay stream URLs
 * these pages list give a small HLS playlist. Everything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class TvSite implements StandInServer.Site {
    public static final String HOST = "hdtv.neu6.edu.cn";

    private static final String BASE = "http://" + HOST;
    private static final String HTML = "text/html; charset=utf-8";
    private static final String M3U8 = "application/vnd.apple.mpegurl";

    /** The channels: id, then name. */
    private static final String[][] CHANNELS = {
            {"cctv1", "CCTV-1 General"},
            {"cctv5", "CCTV-5 Sports"},
            {"cctv13", "CCTV-13 News"},
            {"hunan", "Hunan TV HD"},
            {"zhejiang", "Zhejiang TV HD"},
            {"btv", "BTV Beijing"},
            {"cetv1", "CETV-1 Education"},
            {"neutv", "neu campus tv"},
    };
    private static final String[] SHOWS = {
            "Morning News", "Weather Report", "Documentary", "Evening News", "Football Live",
            "Drama Theater", "Science Hour", "campus report",
    };
    private static final String[] SLOTS = {"0700", "1200", "1900", "2130"};
    private static final int DAYS = 3;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if ("/".equals(path) && "online".equals(query)) {
            StandInServer.send(exchange, HTML, listPage());
        } else if ("/time-select".equals(path)) {
            StandInServer.send(exchange, HTML, replayPage(channelIndex(param(query, "p"))));
        } else if (path.startsWith("/live/") && path.endsWith(".m3u8")
                && channelIndex(path.substring(6, path.length() - 5)) >= 0) {
            StandInServer.send(exchange, M3U8, playlist(false));
        } else if (isReplayStream(path)) {
            StandInServer.send(exchange, M3U8, playlist(true));
        } else {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String listPage() {
        StringBuilder page = new StringBuilder(head("IPv6 TV online")).append("<ul>\n");
        for (String[] channel : CHANNELS) {
            page.append("<li><a class=\"program\" href=\"").append(BASE).append("/live/").append(channel[0])
                    .append(".m3u8\" data-id=\"").append(channel[0]).append("\">").append(channel[1])
                    .append("</a></li>\n");
        }
        return page.append("</ul>\n</body></html>\n").toString();
    }

    /** An unknown channel (index -1) gets the page with no dates. */
    private static String replayPage(int index) {
        if (index < 0) {
            return head("Replays") + "<p>No replays</p>\n</body></html>\n";
        }
        String id = CHANNELS[index][0];
        StringBuilder page = new StringBuilder(head("Replays of " + CHANNELS[index][1]));
        LocalDate today = LocalDate.now();
        for (int day = 0; day < DAYS; day++) {
            LocalDate date = today.minusDays(day);
            page.append("<h3 class=\"date\">").append(date).append("</h3>\n");
            for (String[] replay : replays(index, date)) {
                page.append("<a class=\"replay\" href=\"").append(BASE).append("/replay/").append(id).append('/')
                        .append(replay[0]).append(".m3u8\" data-id=\"").append(id).append("\" data-time=\"")
                        .append(replay[0]).append("\">").append(replay[1]).append("</a><br>\n");
            }
        }
        return page.append("</body></html>\n").toString();
    }

    /** A channel's replays on one date, each {time yyyyMMddHHmm, name}: 2 to 4 of them. */
    private static List<String[]> replays(int index, LocalDate date) {
        List<String[]> replays = new ArrayList<>();
        int count = 2 + Math.floorMod(CHANNELS[index][0].hashCode() + date.getDayOfYear(), 3);
        for (int slot = 0; slot < count; slot++) {
            String show = SHOWS[(index + date.getDayOfYear() + slot) % SHOWS.length];
            String time = SLOTS[slot].substring(0, 2) + ":" + SLOTS[slot].substring(2);
            replays.add(new String[]{date.format(DAY) + SLOTS[slot], time + " " + show});
        }
        return replays;
    }

    /** True for /replay/<id>/<time>.m3u8 where the replay page of id lists time. */
    private static boolean isReplayStream(String path) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !"replay".equals(parts[1]) || !parts[3].matches("\\d{12}\\.m3u8")) {
            return false;
        }
        int index = channelIndex(parts[2]);
        LocalDate today = LocalDate.now();
        for (int day = 0; index >= 0 && day < DAYS; day++) {
            for (String[] replay : replays(index, today.minusDays(day))) {
                if (parts[3].equals(replay[0] + ".m3u8")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String playlist(boolean replay) {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + (replay ? "#EXT-X-ENDLIST\n" : "");
    }

    private static String head(String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h2>"
                + title + "</h2>\n";
    }

    private static int channelIndex(String id) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i][0].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
