/*
 * Part of the server stand-in (test source root): the small video catalogue each video-site host
 * (BiliSite, AcfunSite) answers from. Its videos are numbered on from a first id, each title one
 * mood and one topic; a search finds the titles holding the keyword (any case), PAGE_SIZE a page,
 * given as {"page":n,"result":[{"id":"..","title":"..","cover":".."}]}; each video's cover is
 * "/cover/<id>.png" on the site's host, a small PNG in a colour of its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class VideoCatalogue {
    static final int PAGE_SIZE = 10;

    private final String host;
    private final String idPrefix;
    private final int first;
    private final String[] moods;
    private final String[] topics;
    private final int colour;

    VideoCatalogue(String host, String idPrefix, int first, String[] moods, String[] topics, int colour) {
        this.host = host;
        this.idPrefix = idPrefix;
        this.first = first;
        this.moods = moods;
        this.topics = topics;
        this.colour = colour;
    }

    private int count() {
        return moods.length * topics.length;
    }

    private String title(int index) {
        return moods[index / topics.length] + " " + topics[index % topics.length];
    }

    private String id(int index) {
        return idPrefix + (first + index);
    }

    /** The indexes, on this page, of the videos whose title holds the keyword. */
    List<Integer> search(String keyword, int page) {
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < count(); i++) {
            if (title(i).toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US))) {
                matches.add(i);
            }
        }
        int from = Math.max(0, Math.min(matches.size(), (page - 1) * PAGE_SIZE));
        return matches.subList(from, Math.min(matches.size(), from + PAGE_SIZE));
    }

    /** The index of the video with this id (without its prefix), or -1. */
    int find(String number) {
        for (int i = 0; i < count(); i++) {
            if (String.valueOf(first + i).equals(number)) {
                return i;
            }
        }
        return -1;
    }

    String json(int page, List<Integer> indexes) {
        StringBuilder json = new StringBuilder("{\"page\":").append(page).append(",\"result\":[");
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.get(i);
            json.append(i == 0 ? "" : ",")
                    .append("{\"id\":\"").append(id(index))
                    .append("\",\"title\":\"").append(title(index))
                    .append("\",\"cover\":\"http://").append(host).append("/cover/").append(id(index))
                    .append(".png\"}");
        }
        return json.append("]}").toString();
    }

    /** The index of the video whose cover this path is, or -1. */
    int coverIndex(String path) {
        for (int i = 0; i < count(); i++) {
            if (path.equals("/cover/" + id(i) + ".png")) {
                return i;
            }
        }
        return -1;
    }

    /** A small PNG of one solid colour, its own for each video. */
    byte[] cover(int index) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour + index * 0x060305);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A query parameter of the request, decoded; null when it is absent. */
    static String param(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}
