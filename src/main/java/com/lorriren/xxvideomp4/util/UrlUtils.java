/*
 * Extracts the host part of a URL string by plain index searches rather than by parsing.
 */
package com.lorriren.xxvideomp4.util;

public class UrlUtils {

    // Returns the part between "//" and the next "/", or "unknown"
    public static String getHost(String url) {
        try {
            int schemeIndex = url.indexOf("//");
            int startIndex = schemeIndex + 2;
            int endIndex = url.indexOf("/", startIndex);

            if(schemeIndex != -1 && endIndex != -1){
                return url.substring(startIndex, endIndex);
            }
        } catch (StringIndexOutOfBoundsException e){
            e.printStackTrace();
        }
        return "unknown";
    }
}
