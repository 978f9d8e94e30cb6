/*
 * Parses a channel list feed with a SAX parser into a list of RssItem. getItems passes the URL
 * through ServerSetting.apply, parses synchronously and returns the handler's list. The handler
 * keeps the item being built and a text buffer that is open only inside a title or link element of
 * that item.
 */
package com.garrenex.api.rss;

import com.garrenex.client.dao.RssItem;
import com.garrenex.views.ServerSetting;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the channel list feed: one RssItem per <item>, with its title, its link (the channel's own
 * video feed) and its media:thumbnail. Parser and I/O errors go to the caller.
 */
public class RssReader {

	private String rssUrl;

	public RssReader(String rssUrl) {
		this.rssUrl = rssUrl;
	}

	public List<RssItem> getItems() throws Exception {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		ChannelListHandler handler = new ChannelListHandler();
		saxParser.parse(ServerSetting.apply(rssUrl), handler);
		return handler.items;
	}

	private static class ChannelListHandler extends DefaultHandler {

		private final List<RssItem> items = new ArrayList<RssItem>();
		private RssItem current;
		private StringBuilder text;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// current stays null until an item opens, so a title, link or thumbnail outside an
			// item, such as the channel's own, is ignored.
			if ("item".equals(qName)) {
				current = new RssItem();
			} else if (current != null && ("title".equals(qName) || "link".equals(qName))) {
				text = new StringBuilder();
			} else if (current != null && "media:thumbnail".equals(qName)) {
				current.setThumbUrl(attributes.getValue("url"));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// SAX may deliver one element's text in several chunks, so the chunks are appended
			// while a buffer is open.
			if (text != null)
				text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (current == null)
				return;
			if ("item".equals(qName)) {
				items.add(current);
				current = null;
			} else if ("title".equals(qName) && text != null) {
				current.setTitle(text.toString().trim());
			} else if ("link".equals(qName) && text != null) {
				current.setLink(text.toString().trim());
			}
			// Clearing the buffer after every end tag keeps text of later sibling elements from
			// being appended to a finished title or link.
			text = null;
		}
	}
}
