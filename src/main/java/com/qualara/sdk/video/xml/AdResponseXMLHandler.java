/*
 * Builds a VideoSession from a SAX stream. The adresponse element creates the session and picks
 * its URL. Each ad and content element is passed to a child handler along with the shared parser,
 * and when that element closes, the child's result is added to the session as media. The session
 * exists only after adresponse has started, so ad and content elements are expected inside it.
 */
package com.qualara.sdk.video.xml;

import com.qualara.sdk.common.BaseXMLHandler;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.video.model.VideoSession;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AdResponseXMLHandler extends BaseXMLHandler<VideoSession> {
    private static final String TAG_ADRESPONSE = "adresponse";
    private static final String ATTR_REQUESTID = "requestId";
    private static final String ATTR_SESSION_URL = "session-url";
    private static final String ATTR_URL = "url";

    private static final String TAG_AD = "ad";
    private final AdMediaXMLHandler adHandler = new AdMediaXMLHandler(this);

    private static final String TAG_CONTENT = "content";
    private final ContentMediaXMLHandler contentHandler = new ContentMediaXMLHandler(this);

    private VideoSession videoSession;
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException {
        // When session-url is present, the session is not stitched and that value becomes its URL.
        // Otherwise the session is stitched and the url attribute is used, so a tag with only
        // url="a" gives stitched true and URL a. With neither attribute, no URL is set.
        if (TAG_ADRESPONSE.equals(localName)) {
            videoSession = new VideoSession(attributes.getValue(ATTR_REQUESTID));
            String url = attributes.getValue(ATTR_SESSION_URL);
            if (url != null) {
                videoSession.setStitched(false);
            } else {
                videoSession.setStitched(true);
                url = attributes.getValue(ATTR_URL);
            }
            if (url != null) {
            	RLog.d("---- in AdResponseXMLHandler setting VideoSessionUrl url= %s",url);
                videoSession.setUrl(url);
            }

        } else if (TAG_AD.equals(localName)) {
            adHandler.startHandlingEvents(parser, uri, localName, qName, attributes);

        } else if (TAG_CONTENT.equals(localName)) {
            contentHandler.startHandlingEvents(parser, uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String name, String qName) throws SAXException {
        // The ad branch is skipped when no adresponse has started. The child's returnValue is read
        // only at the closing tag, after the child has seen the whole element.
        if (TAG_AD.equals(name) && videoSession != null) {
            videoSession.addMedia(adHandler.returnValue());
            RLog.d("Ad: AdResponseXMLHandler adding adHandler.returnValue() %s, %s",adHandler.returnValue().getId(), adHandler.returnValue().getUrl());
            

        } else
            if (TAG_CONTENT.equals(name)) {
                videoSession.addMedia(contentHandler.returnValue());
                RLog.d("Content: AdResponseXMLHandler adding contentHandler.returnValue() %s %s",contentHandler.returnValue().getId(), contentHandler.returnValue().getUrl());
            }
    }

    @Override
    protected VideoSession returnValue() {
        return videoSession;
    }
}
