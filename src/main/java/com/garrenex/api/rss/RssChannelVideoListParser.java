/*
 * Turns an RSS feed of videos, read through SAX, into a list of VideoRssItem objects. startElement
 * opens a new item on each item tag, raises a flag for the text element being entered, and reads
 * thumbnail and player URLs from the element's url attribute. characters copies text into the
 * current item while a flag is up. endElement lowers the flag and finishes the field. On a closing
 * item tag it stamps the category and appends the item to the list that getItems returns. Text
 * outside an item is not stored, because currentItem is null there.
 */
package com.garrenex.api.rss;

import com.garrenex.client.dao.VideoRssItem;
import com.garrenex.client.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssChannelVideoListParser extends DefaultHandler {
	
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String PUBLISH_DATE = "pubDate";
	private static final String DESCRIPTION = "description";
	private static final String CREDIT = "media:credit";
	private static final String URL = "url";
	private static final String PLAYER_URL = "media:player";
	private static final String THUMBNAIL = "media:thumbnail";
	private static final String THUMBNAILHQ = "media:thumbnailhq";
	private static final String ITEM = "item";
	
	/**
	 * Collects the title text between the start and end of a title tag; it is null whenever no
	 * title is open.
	 */
	private StringBuilder mTitleBuilder = null;  
	
	/**
	 * Grows by one entry per closing item tag, in feed order; getItems hands out this same list.
	 */
	private List<VideoRssItem> rssItems = new ArrayList<VideoRssItem>();
    /**
     * The item being filled, non-null only between an item start tag and its end tag.
     */
    private VideoRssItem currentItem;
    
    /**
     * Each flag is true only while its element is open, so characters knows which field the text
     * belongs to.
     */
    private boolean parsingTitle;
    private boolean parsingLink;
    private boolean parsingPublishDate;
    private boolean parsingDescription;
    private boolean parsingCredit;
    
    private DBHelper mDBHelper;
    private String category;
    
    /**
     * The helper may be null, in which case favorite flags are left as VideoRssItem sets them;
     * category is copied onto every finished item.
     */
    public RssChannelVideoListParser(DBHelper helper, String category){
    	this.mDBHelper = helper;
    	this.category = category;
    }

	public List<VideoRssItem> getItems() {
		return rssItems;
	}
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
    	
    		if (ITEM.equals(qName)){
    			currentItem = new VideoRssItem();
    		} else if (TITLE.equals(qName)){
    		    parsingTitle = true;
    		    // A fresh builder per title keeps one title's text from running into the next.
    		    mTitleBuilder = new StringBuilder();
            } else if (LINK.equals(qName)){
                parsingLink = true;
            } else if (PUBLISH_DATE.equals(qName)){
            	parsingPublishDate = true;
            } else if (DESCRIPTION.equals(qName)){
            	parsingDescription = true;
            } else if (THUMBNAILHQ.equals(qName)) { //Scanning the high quality tag first to use the hq url and avoid using the lq url later in RSS
            	String thumb_url_hq = attributes.getValue(URL); 
		    	if(currentItem != null)
				   currentItem.setThumbUrl(thumb_url_hq);
		    } else if (THUMBNAIL.equals(qName)){
            	String thumb_url = attributes.getValue(URL);
            	// The plain thumbnail is used only while the item's thumb URL is still empty, so a
            	// high quality URL set earlier is kept.
            	if(currentItem != null && currentItem.getThumbUrl().equals(""))
            		currentItem.setThumbUrl(thumb_url);
            	
            } else if (PLAYER_URL.equals(qName)){
            	String player_url = attributes.getValue(URL);
        		if(currentItem != null){
        		    currentItem.setPlayer_url(player_url);
        		    
        		    if(mDBHelper != null){
        		    	// Marks the item as a favorite when the helper reports this player URL as
        		    	// stored.
        		    	boolean isFav = mDBHelper.getFavoriteUrl(player_url);
        		    	currentItem.setFavorite(isFav);
        		    }
        		    
        		}
            } else if(CREDIT.equals(qName)){
            	parsingCredit = true;
            }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    	
    		if(ITEM.equals(qName)) {
    			// The category is applied here rather than at start so it is set once per
    			// completed item.
    			currentItem.setCategory(category);
    			rssItems.add(currentItem);
    			currentItem = null;
            } else if(TITLE.equals(qName)) {
                parsingTitle = false;
                // A channel-level title outside any item is dropped here because currentItem is
                // null.
                if(mTitleBuilder != null && currentItem != null){
               	    currentItem.setTitle(mTitleBuilder.toString());
                }
                mTitleBuilder = null;
            } else if (LINK.equals(qName)) {
                parsingLink = false;
                if (currentItem != null && currentItem.getLink() != null)
                    currentItem.setLink(currentItem.getLink().trim());
            } else if (PUBLISH_DATE.equals(qName)) {
            	parsingPublishDate = false;
            } else if (DESCRIPTION.equals(qName)) {
            	parsingDescription = false;
            } else if(CREDIT.equals(qName)) {
            	parsingCredit = false;
            }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        
        // characters() may deliver one element's text in several pieces, so the title, link
        // and description are appended piece by piece to keep every piece.
        if (parsingTitle) {
            if (currentItem != null && mTitleBuilder != null) {
                for (int i = start; i < start+length; i++) {
                	mTitleBuilder.append(ch[i]);
                }
            }
        } else if (parsingLink) {
            if (currentItem != null) {
                currentItem.setLink((currentItem.getLink() == null ? "" : currentItem.getLink()) + new String(ch, start, length));
            }
        } else if (parsingPublishDate) {
        	if (currentItem != null) {
                // Only the first piece of date text is kept, because the flag is cleared right
                // after it is stored.
                currentItem.setPublish_date(new String(ch, start, length).trim());
                parsingPublishDate = false;
            }
        }  else if (parsingDescription) {
        	if (currentItem != null) {
                // Pieces are appended to whatever description the item already holds.
                currentItem.setDescription(currentItem.getDescription() + new String(ch, start, length));
                
            }
        } else if(parsingCredit) {
        	if(currentItem != null){
        		// As with the date, only the first piece of credit text is stored before the flag
        		// is cleared.
        		currentItem.setCredit(new String(ch, start, length).trim());
        		parsingCredit = false;
        		
        	}
        }
    }
}
