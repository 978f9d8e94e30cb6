/*
 * Fetches an RSS video feed from a URL and parses it with the handler above, returning the parsed
 * items. getItems builds a new parser and handler on each call, so every call downloads the feed
 * again and returns a new list. External entity features are turned off where the parser supports
 * them; if it does not, parsing still goes ahead.
 */
package com.garrenex.api.rss;

import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.db.DBHelper;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS video list via SAX from a URL.
 * 
 */
public class RssVideoListReader {
	private String rssUrl;
	private String category;

	public RssVideoListReader(String rssUrl, String category) {
		// The URL is passed through ServerSetting.apply once, here, and that result is what every
		// later parse uses.
		this.rssUrl = com.garrenex.views.ServerSetting.apply(rssUrl);
		this.category = category;
	}

	public List<VideoRssItem> getItems(DBHelper helper) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser does not support these features
		}
		SAXParser saxParser = factory.newSAXParser();
		RssChannelVideoListParser handler = new RssChannelVideoListParser(helper, category);
		// Blocks until the whole feed has been downloaded and parsed, so it must not run on the UI
		// thread.
		saxParser.parse(rssUrl, handler);
		return handler.getItems();
	}
}
