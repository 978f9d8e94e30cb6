package com.qualara.sdk.video.xml;

import android.graphics.Color;

import com.qualara.sdk.common.BaseXMLHandler;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.video.model.AdMedia;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds one AdMedia from an ad element and the tracking elements inside it:
 * {@code <ad id url title duration overlay-url fade-alpha landing-background>
 * <tracking url rhythm="yes"/>...</ad>}. Hands back to its parent at the closing ad tag.
 */
public class AdMediaXMLHandler extends BaseXMLHandler<AdMedia> {

	private static final String TAG_AD = "ad";
	private static final String TAG_TRACKING = "tracking";

	private static final String ATTR_ID = "id";
	private static final String ATTR_URL = "url";
	private static final String ATTR_TITLE = "title";
	private static final String ATTR_DURATION = "duration";
	private static final String ATTR_OVERLAY_URL = "overlay-url";
	private static final String ATTR_FADE_ALPHA = "fade-alpha";
	private static final String ATTR_LANDING_BACKGROUND = "landing-background";
	/**
	 * "yes" marks the ad server's own tracking URL, which gets the SDK's headers.
	 */
	private static final String ATTR_RHYTHM = "rhythm";

	private AdMedia adMedia;

	public AdMediaXMLHandler(BaseXMLHandler parent) {
		super(parent);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException {
		if (TAG_AD.equals(localName)) {
			// seconds, as a content's duration, kept in ms
			int duration = 0;
			try {
				duration = (int) (1000 * Double.parseDouble(attributes.getValue(ATTR_DURATION)));
			} catch (Throwable t) {
				// no duration
			}
			adMedia = new AdMedia(attributes.getValue(ATTR_ID), attributes.getValue(ATTR_URL),
					attributes.getValue(ATTR_TITLE), duration);
			adMedia.setOverlayUrl(attributes.getValue(ATTR_OVERLAY_URL));
			try {
				adMedia.setFadeAlpha(Double.parseDouble(attributes.getValue(ATTR_FADE_ALPHA)));
			} catch (Throwable t) {
				// no fade
			}
			String background = attributes.getValue(ATTR_LANDING_BACKGROUND);
			if (background != null) {
				try {
					adMedia.setLandingPageBackgroundColor(Color.parseColor(background));
				} catch (IllegalArgumentException e) {
					RLog.d("Unknown landing page colour %s", background);
				}
			}
		} else if (TAG_TRACKING.equals(localName) && adMedia != null) {
			adMedia.addTrackingUrl(attributes.getValue(ATTR_URL), "yes".equals(attributes.getValue(ATTR_RHYTHM)));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (TAG_AD.equals(localName)) {
			stopHandlingEvents(uri, localName, qName);
		}
	}

	@Override
	protected AdMedia returnValue() {
		return adMedia;
	}
}
