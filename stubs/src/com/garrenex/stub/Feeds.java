/*
 * Part of the servers' stand-in (see StubServer): the RSS feeds. /mobile/startrssios2x2014.xml is the
 * channel list (an item a channel: title, link = the channel's feed, media:thumbnail), made from
 * stubs/data/channels.tsv; /mobile/channel/<slug>.xml is a channel's video feed (title, link,
 * description, pubDate, media:credit, media:player, media:thumbnail), made from the rows of
 * stubs/data/videos.tsv for that channel. URLs point back at the host the request named.
 */
package com.garrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

final class Feeds implements HttpHandler {
    static final String CHANNEL_LIST = "/mobile/startrssios2x2014.xml";
    static final String CHANNEL_PREFIX = "/mobile/channel/";

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = StubServer.base(ex);
        StringBuilder items = new StringBuilder();
        String title = null;
        for (String[] channel : Store.rows("channels.tsv")) {
            String feed = base + CHANNEL_PREFIX + channel[0] + ".xml";
            if (path.equals(CHANNEL_LIST)) {
                title = "Channels";
                items.append("<item><title>").append(xml(channel[1])).append("</title><link>").append(feed)
                        .append("</link><media:thumbnail url=\"").append(base).append("/media/").append(channel[0])
                        .append("/channel.png\"/></item>\n");
            } else if (path.equals(CHANNEL_PREFIX + channel[0] + ".xml")) {
                title = channel[1];
                int n = 0;
                for (String[] v : Store.rows("videos.tsv")) {
                    if (!v[0].equals(channel[0])) continue;
                    String media = base + "/media/" + v[0] + "/" + ++n;
                    items.append("<item><title>").append(xml(v[1])).append("</title><link>")
                            .append(base).append("/video/").append(v[0]).append('/').append(n)
                            .append("</link><description>").append(xml(v[2])).append("</description><pubDate>")
                            .append(xml(v[4])).append("</pubDate><media:credit>").append(xml(v[3]))
                            .append("</media:credit><media:player url=\"").append(media)
                            .append(".mp4\"/><media:thumbnail url=\"").append(media).append(".jpg\"/></item>\n");
                }
            }
        }
        if (title == null) {
            StubServer.reply(ex, 404, "text/plain", "no feed at " + path);
            return;
        }
        StubServer.reply(ex, 200, "application/rss+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>"
                + xml(title) + "</title><link>" + base + path + "</link>\n" + items + "</channel></rss>\n");
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
