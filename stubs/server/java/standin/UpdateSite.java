/*
 * Server stand-in for the app's update host update.xxvideomp4.com (test source root).
 * "/xxvideomp4/update.json" describes the newest version, whose code is versionCode (a test may
 * set it), with the UpdateInfo fields; its downloadUrl points at
 * "/xxvideomp4/xxvideomp4-<code>.apk" on this host, whose bytes are computed from the path.
 * Everything else is 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Locale;

public class UpdateSite implements StandInServer.Site {
    public static final String HOST = "update.xxvideomp4.com";

    /** The newest published version code; the app's own is 1. */
    public static int versionCode = 2;

    private static final String INFO_PATH = "/xxvideomp4/update.json";
    private static final String PACKAGE_PREFIX = "/xxvideomp4/xxvideomp4-";

    @Override
    public void handle(HttpExchange exchange, String path, String query) throws IOException {
        if (INFO_PATH.equals(path)) {
            StandInServer.send(exchange, "application/json; charset=utf-8", info(versionCode));
        } else if (path.startsWith(PACKAGE_PREFIX) && path.endsWith(".apk")) {
            StandInServer.send(exchange, 200, "application/vnd.android.package-archive", packageBytes(path));
        } else {
            StandInServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String info(int code) {
        String path = PACKAGE_PREFIX + code + ".apk";
        byte[] bytes = packageBytes(path);
        String versionName = code + ".0";
        return "{"
                + "\"title\":\"XX Video Player " + versionName + "\","
                + "\"updateLog\":\"Version " + versionName + ": playback and download fixes.\","
                + "\"author\":\"XX Video Player team\","
                + "\"updateDate\":\"" + LocalDate.of(2017, 1, 1).plusDays(30L * code) + "\","
                + "\"versionName\":\"" + versionName + "\","
                + "\"versionCode\":" + code + ","
                + "\"sizeBytes\":" + bytes.length + ","
                + "\"size\":\"" + String.format(Locale.US, "%.1f KB", bytes.length / 1024.0) + "\","
                + "\"md5\":\"" + md5(bytes) + "\","
                + "\"downloadUrl\":\"http://" + HOST + path + "\""
                + "}";
    }

    /** A package's bytes: its length and content follow from its path alone. */
    private static byte[] packageBytes(String path) {
        byte[] bytes = new byte[4096 + Math.abs(path.hashCode() % 4096)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (path.charAt(i % path.length()) + i);
        }
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
