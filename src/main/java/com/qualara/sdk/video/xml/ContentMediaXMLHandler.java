/*
 * Turns a content element's attributes into a ContentMedia, which is held until the parent asks
 * for it through returnValue.
 */
package com.qualara.sdk.video.xml;

import com.qualara.sdk.common.BaseXMLHandler;
import com.qualara.sdk.video.model.ContentMedia;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContentMediaXMLHandler extends BaseXMLHandler<ContentMedia> {

    private static final String TAG_CONTENT = "content";

    private static final String ATTR_ID = "id";
    private static final String ATTR_URL = "url";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_DURATION = "duration";

    private ContentMedia contentMedia;

    public ContentMediaXMLHandler(BaseXMLHandler parent) {
        super(parent);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        if (TAG_CONTENT.equals(localName)) {
            String id = attributes.getValue(ATTR_ID);
            String url = attributes.getValue(ATTR_URL);
            String title = attributes.getValue(ATTR_TITLE);
            // Duration arrives in seconds and is stored as whole milliseconds: "12.5" gives 12500,
            // and the cast drops any fraction below a millisecond. A missing or non-numeric
            // attribute makes the parse throw, which is caught, so duration stays 0.
            int duration = 0;
            try {
                duration = (int) (1000 * Double.parseDouble(attributes.getValue(ATTR_DURATION)));
            } catch (Throwable t) {
                // do nothing
            }
            contentMedia = new ContentMedia(id, url, title, duration);
        }
    }

    /**
     * Null until a content element has started.
     */
    @Override
    protected ContentMedia returnValue() {

        return contentMedia;
    }

}
