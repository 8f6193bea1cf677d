package com.lorriren.xxvideomp4.parser;

import com.lorriren.xxvideomp4.model.GroupInfo;
import com.lorriren.xxvideomp4.model.ItemList;
import com.lorriren.xxvideomp4.model.Label;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a channel's replay page: each {@code <h3 class="date">DATE</h3>} starts a date, and the
 * {@code <a class="replay" ... data-id="ID" data-time="TIME">NAME</a>} lines after it are that
 * date's replays.
 */
public class TimeSelectParser {
    private static final Pattern ENTRY = Pattern.compile(
            "<h3 class=\"date\">([^<]*)</h3>"
                    + "|<a class=\"replay\"[^>]* data-id=\"([^\"]*)\" data-time=\"([^\"]*)\">([^<]*)</a>");

    /**
     * Never returns null. The date at index i holds the replays at index i; a page without dates,
     * such as the "null" text of a failed fetch, gives two empty lists.
     */
    public ItemList parse(String html) {
        List<Label> dates = new ArrayList<>();
        List<List<GroupInfo>> groups = new ArrayList<>();
        Matcher matcher = ENTRY.matcher(html);
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                dates.add(new Label(matcher.group(1).trim()));
                groups.add(new ArrayList<GroupInfo>());
            } else if (!groups.isEmpty()) {
                groups.get(groups.size() - 1).add(
                        new GroupInfo(matcher.group(4).trim(), matcher.group(2), matcher.group(3)));
            }
        }
        return new ItemList(dates, groups);
    }
}
