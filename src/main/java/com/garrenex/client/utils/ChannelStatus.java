package com.garrenex.client.utils;

import java.util.List;

/**
 * Which ad components the server enabled for the app: one bit each of the enabled_components
 * flag, read lowest bit first (bit 0 the Rhythm ads, 1 Tremor, 2 AdMarvel, 3 the interstitial
 * timer switched off). Without an answer from the server none is enabled.
 */
public class ChannelStatus {

	private static final int RHYTHM = 0;
	private static final int TREMOR = 1;
	private static final int ADMARVEL = 2;
	private static final int INTERSTITIAL_AD_TIMER_DISABLED = 3;

	private final List<Integer> mBits;

	public ChannelStatus(List<Integer> bits) {
		mBits = bits;
	}

	private boolean isSet(int bit) {
		return mBits != null && bit < mBits.size() && mBits.get(bit) == 1;
	}

	public boolean isRhythmEnabled() {
		return isSet(RHYTHM);
	}

	public boolean isTremorEnabled() {
		return isSet(TREMOR);
	}

	public boolean isAdMarvelEnabled() {
		return isSet(ADMARVEL);
	}

	public boolean isInterstitialAdTimerDisabled() {
		return isSet(INTERSTITIAL_AD_TIMER_DISABLED);
	}
}
