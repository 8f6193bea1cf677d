package com.lorriren.xxvideomp4.parser;

import com.lorriren.xxvideomp4.model.Program;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the channel list page: one {@code <a class="program" href="URL" data-id="ID">NAME</a>}
 * per channel, in page order.
 */
public class VideoListParser {
    private static final Pattern PROGRAM = Pattern.compile(
            "<a class=\"program\" href=\"([^\"]*)\" data-id=\"([^\"]*)\">([^<]*)</a>");

    /**
     * Never returns null: a page without channels, such as the "null" text of a failed fetch,
     * gives an empty list.
     */
    public static List<Program> parse(String html) {
        List<Program> programs = new ArrayList<>();
        Matcher matcher = PROGRAM.matcher(html);
        while (matcher.find()) {
            programs.add(new Program(matcher.group(3).trim(), matcher.group(1), matcher.group(2)));
        }
        return programs;
    }
}
