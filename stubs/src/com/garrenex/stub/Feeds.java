/*
 * Part of the servers' stand-in (see StubServer): the RSS feeds. /mobile/startrssios2x2014.xml is the
 * channel list (an item a channel: title, link = the channel's feed, media:thumbnail), made from
 * stubs/data/channels.tsv; /mobile/channel/<slug>.xml is a channel's video feed (title, link,
 * description, pubDate, media:credit, media:player, media:thumbnail, category = the channel's title),
 * made from the rows of stubs/data/videos.tsv for that channel. /mobile/tv_notification_beta.xml is
 * the older version's update notice (the form its NotifyHandler reads): <notification type message
 * videoUrl> with a <video title url description thumbnail category/> for the newest video of each
 * channel, newest first; type is "video" for one video, else "list", and videoUrl the newest one's.
 * URLs point back at the host the request named.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Feeds implements HttpHandler {
    static final String CHANNEL_LIST = "/mobile/startrssios2x2014.xml";
    static final String CHANNEL_PREFIX = "/mobile/channel/";
    static final String NOTIFICATION = "/mobile/tv_notification_beta.xml";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = StubServer.base(ex);
        StringBuilder items = new StringBuilder();
        String title = null;
        Map<String, String> channels = new LinkedHashMap<>();
        for (String[] channel : Store.rows("channels.tsv")) channels.put(channel[0], channel[1]);
        // each video with its number in its channel, and the newest of each channel
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Object[]> newest = new LinkedHashMap<>();
        List<Object[]> videos = new ArrayList<>();
        for (String[] v : Store.rows("videos.tsv")) {
            Object[] video = {v, counts.merge(v[0], 1, Integer::sum), ZonedDateTime.parse(v[4], DateTimeFormatter.RFC_1123_DATE_TIME)};
            videos.add(video);
            newest.merge(v[0], video, (a, b) -> date(b).isAfter(date(a)) ? b : a);
        }
        if (path.equals(CHANNEL_LIST)) {
            title = "Channels";
            for (Map.Entry<String, String> c : channels.entrySet())
                items.append("<item><title>").append(xml(c.getValue())).append("</title><link>").append(base)
                        .append(CHANNEL_PREFIX).append(c.getKey()).append(".xml</link><media:thumbnail url=\"")
                        .append(base).append("/media/").append(c.getKey()).append("/channel.png\"/></item>\n");
        } else if (path.equals(NOTIFICATION)) {
            List<Object[]> updated = new ArrayList<>(newest.values());
            updated.sort(Comparator.comparing(Feeds::date).reversed());
            StringBuilder list = new StringBuilder();
            List<String> titles = new ArrayList<>();
            for (Object[] video : updated) {
                String[] v = (String[]) video[0];
                String media = base + "/media/" + v[0] + "/" + video[1];
                list.append("<video title=\"").append(xml(v[1])).append("\" url=\"").append(media).append(".mp4\" description=\"")
                        .append(xml(v[2])).append("\" thumbnail=\"").append(media).append(".jpg\" category=\"")
                        .append(xml(channels.getOrDefault(v[0], v[0]))).append("\"/>\n");
                titles.add(v[1]);
            }
            String[] first = (String[]) updated.get(0)[0];
            StubServer.reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notification type=\""
                    + (updated.size() == 1 ? "video" : "list") + "\" message=\"" + xml("New videos: " + String.join(", ", titles))
                    + "\" videoUrl=\"" + base + "/media/" + first[0] + "/" + updated.get(0)[1] + ".mp4\">\n" + list + "</notification>\n");
            return;
        } else if (path.startsWith(CHANNEL_PREFIX) && path.endsWith(".xml")) {
            String slug = path.substring(CHANNEL_PREFIX.length(), path.length() - 4);
            title = channels.get(slug);
            for (Object[] video : videos) if (((String[]) video[0])[0].equals(slug)) item(items, base, video, channels);
        }
        if (title == null) {
            StubServer.reply(ex, 404, "text/plain", "no feed at " + path);
            return;
        }
        StubServer.reply(ex, 200, "application/rss+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>"
                + xml(title) + "</title><link>" + base + path + "</link>\n" + items + "</channel></rss>\n");
    }

    private static void item(StringBuilder items, String base, Object[] video, Map<String, String> channels) {
        String[] v = (String[]) video[0];
        String media = base + "/media/" + v[0] + "/" + video[1];
        items.append("<item><title>").append(xml(v[1])).append("</title><link>")
                .append(base).append("/video/").append(v[0]).append('/').append(video[1])
                .append("</link><description>").append(xml(v[2])).append("</description><pubDate>")
                .append(xml(v[4])).append("</pubDate><category>").append(xml(channels.getOrDefault(v[0], v[0])))
                .append("</category><media:credit>").append(xml(v[3]))
                .append("</media:credit><media:player url=\"").append(media)
                .append(".mp4\"/><media:thumbnail url=\"").append(media).append(".jpg\"/></item>\n");
    }

    private static ZonedDateTime date(Object[] video) {
        return (ZonedDateTime) video[2];
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
