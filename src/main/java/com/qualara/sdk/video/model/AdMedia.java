/*
 * Holds the data for one ad clip in a playback session: its tracking URLs, landing-page background
 * colour, overlay URL and fade alpha, legacy overlay elements, a watched flag and an attached
 * overlay view. Tracking URLs are trimmed on the way in, and the element list is created only when
 * the first element is added.
 */
package com.qualara.sdk.video.model;

import android.graphics.Color;

import com.qualara.sdk.common.AdServerAPI;
import com.qualara.sdk.video.overlay.AdOverlayView;

import java.util.ArrayList;
import java.util.List;

public class AdMedia extends Media {

	private final List<AdServerAPI.URL> trackingUrls = new ArrayList<AdServerAPI.URL>();
	private int landingPageBackgroundColor = Color.WHITE;
	private String overlayUrl;
	private double fadeAlpha;
	private List<LegacyAdOverlayElement> elements;
	private boolean watched;
	AdOverlayView adOverlayView;

	public AdMedia(String id, String url, String title, int duration) {
		super(id, url, title, duration);
	}

	/**
	 * Null or empty URLs are dropped. The two flags passed to AdServerAPI.URL are always opposite
	 * values, both derived from shouldAddQueryParameters.
	 */
	public void addTrackingUrl(String url, boolean shouldAddQueryParameters) {
		if (url != null && url.length() > 0) {
			trackingUrls.add(new AdServerAPI.URL(
					url.trim(),
					!shouldAddQueryParameters,
					shouldAddQueryParameters
			));
		}
	}

	/**
	 * Returns the backing list typed as Iterable, so later additions show up to callers.
	 */
	public Iterable<AdServerAPI.URL> getTrackingUrls() {
		return trackingUrls;
	}

	public int getLandingPageBackgroundColor() {
		return landingPageBackgroundColor;
	}

	public void setLandingPageBackgroundColor(int color) {
		this.landingPageBackgroundColor = color;
	}

	public String getOverlayUrl() {
		return overlayUrl;
	}

	public void setOverlayUrl(String overlayUrl) {
		this.overlayUrl = overlayUrl;
	}

	public double getFadeAlpha() {
		return fadeAlpha;
	}

	public void setFadeAlpha(double fadeAlpha) {
		this.fadeAlpha = fadeAlpha;
	}

	/**
	 * Stays null until the first addElement call, so callers must handle null.
	 */
	public List<LegacyAdOverlayElement> getElements() {
		return elements;
	}

	/**
	 * The list is created on first use inside a lock on this object and re-checked there so that
	 * only one list gets made; the add itself runs outside the lock.
	 */
	public void addElement(LegacyAdOverlayElement element) {
		if (elements == null) {
			synchronized (this) {
				if (elements == null) {
					elements = new ArrayList<LegacyAdOverlayElement>();
				}
			}
		}
		elements.add(element);
	}

	public boolean wasWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	public AdOverlayView getAdOverlayView() {
		return adOverlayView;
	}

	public void setAdOverlayView(AdOverlayView adOverlayView) {
		this.adOverlayView = adOverlayView;
	}
}
