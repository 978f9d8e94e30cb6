package com.qualara.sdk.connector;

import android.content.Context;
import android.net.Uri;

import com.qualara.sdk.display.AdView;

/**
 * Creatives written for the SDK's earlier releases send the same commands under the rnmd scheme
 * (the prefix its prefs and headers still carry): rnmd://rhythm.sdk?cmd=call&tel=...
 */
public class RhythmLegacyConnector extends RhythmConnector {
    private static final String LEGACY_SCHEME = "rnmd";

    @Override
    public AdAPIResult processCommand(Uri uri, Context context, AdView adView, String requestId, String adId) {
        if (!LEGACY_SCHEME.equals(uri.getScheme())) {
            return null;
        }
        return processRhythmCommand(uri, context, adView, requestId, adId);
    }
}
