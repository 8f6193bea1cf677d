package com.lorriren.xxvideomp4.util;

import android.net.Uri;

/**
 * Packs a replay's fields, {"2", programId, programTime, sourceId}, into one string that travels as
 * the "program" extra or through Uri.parse, e.g. "xdprogram:2/1234/2017-03-01%2020%3A00/cctv1". Each
 * field is percent-encoded, so the "/" between fields is never part of a field. The "xdprogram:"
 * scheme starts no stream URL (http://, rtmp://, ...) and no file path, so the player can tell the two
 * apart.
 */
public class ProgramEncoder {

    private static final String PREFIX = "xdprogram:";

    public static String encode(String[] fields) {
        StringBuilder builder = new StringBuilder(PREFIX);
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append('/');
            }
            builder.append(Uri.encode(fields[i]));
        }
        return builder.toString();
    }

    /**
     * Returns the fields given to encode, or null when the text is not an encoded program, such as a
     * stream URL or a file path.
     */
    public static String[] decode(String text) {
        if (!text.startsWith(PREFIX)) {
            return null;
        }
        String[] fields = text.substring(PREFIX.length()).split("/", -1);
        for (int i = 0; i < fields.length; i++) {
            fields[i] = Uri.decode(fields[i]);
        }
        return fields;
    }
}
