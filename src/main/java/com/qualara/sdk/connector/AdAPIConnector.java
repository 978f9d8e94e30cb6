package com.qualara.sdk.connector;

import android.net.Uri;

import com.qualara.sdk.display.AdView;
import com.qualara.sdk.util.ServiceLocator;

/**
 * A JavaScript API an ad creative may be written against. The ad view injects the connector's
 * script, tells it when the ad is ready, visible or changes state, and hands it the commands and
 * alerts the creative sends.
 */
public interface AdAPIConnector {

    /**
     * The known connectors, by the name a creative announces itself with (cmd=adConnector&name=).
     * Each has one shared instance.
     */
    enum Type {
        rhythm(RhythmConnector.class),
        rhythmLegacy(RhythmLegacyConnector.class),
        ormma(ORMMAConnector.class);

        private final Class<? extends AdAPIConnector> connectorClass;

        Type(Class<? extends AdAPIConnector> connectorClass) {
            this.connectorClass = connectorClass;
        }

        public AdAPIConnector getApiConnector() {
            return ServiceLocator.instance.lookup(connectorClass);
        }
    }

    /**
     * The function a creative written for this API defines.
     */
    String getIndicatorFunctionName();

    void injectConnectorJavascript(AdView adView);

    void ready(AdView adView);

    void visible(AdView adView);

    void stateChanged(AdView adView);

    /**
     * Null when the uri is not one of this connector's commands.
     */
    AdAPIResult processCommand(Uri uri, AdView adView, String requestId, String adId);

    /**
     * True when the alert was this connector's to take.
     */
    boolean processAlert(String message, AdView adView);
}
