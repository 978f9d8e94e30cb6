/*
 * Shows a web creative from the ad server inside a layout. requestNewAd() picks an ad unit from
 * the view's laid-out size and hands the view to AdServerAPI as its delegate. The reply comes back
 * through dataLoaded or dataNotLoaded, is parsed where it arrives, and is posted to the main
 * thread. There adLoaded loads the creative into the WebView. Each finished page runs
 * creativeLoaded, which injects connector scripts and, once per ad, fires tracking URLs and
 * onAdReady. Links, bridge calls and alerts from the page reach handleClick or the connectors, and
 * expand() and close() move the view between sizes and states.
 */
package com.qualara.sdk.display;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.common.AdServerAPI;
import com.qualara.sdk.common.ClickHandler;
import com.qualara.sdk.connector.AdAPIConnector;
import com.qualara.sdk.connector.AdAPIResult;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.ServiceLocator;
import com.qualara.sdk.util.Util;
import com.qualara.sdk.video.model.AdMedia;
import com.qualara.sdk.video.model.VideoSession;
import com.qualara.sdk.video.xml.AdResponseXMLHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A banner-type ad declared in a layout. requestNewAd() asks the ad server for an ad of the size
 * the view is laid out at; the reply names the creative, which is shown in a WebView with the
 * connectors' JavaScript injected. Links and commands from the creative go through ClickHandler.
 */
public class AdView extends FrameLayout implements AdServerAPI.AdServerDelegate {

    /**
     * DEFAULT and EXPANDED are set through setState, which notifies the connectors. HIDDEN is set
     * directly by hide() and reaches no connector.
     */
    public enum State {
        DEFAULT,
        EXPANDED,
        HIDDEN
    }

    /**
     * The size an expanding creative asks for, in density-independent pixels.
     */
    public static class Dimensions {
        final int width;
        final int height;

        Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Null when the uri names no width and height.
         */
        public static Dimensions fromUri(Uri uri) {
            // intParameter gives null for a missing, empty, "undefined" or non-numeric value, so
            // if either side is missing there are no Dimensions.
            Integer width = intParameter(uri, "width");
            Integer height = intParameter(uri, "height");
            return width != null && height != null ? new Dimensions(width, height) : null;
        }
    }

    /**
     * How the expanded ad shows: the page it loads (or null: the creative stays) and the colour
     * behind it (or null: none).
     */
    public static class ExpandProperties {
        final String url;
        final Integer background;

        ExpandProperties(String url, Integer background) {
            this.url = url;
            this.background = background;
        }

        public static ExpandProperties fromUri(Uri uri) {
            String url = parameter(uri, "url");
            Integer background = null;
            // A background is built only when useBackground is exactly "true"; otherwise
            // background stays null and expand() leaves the view's colour alone.
            if ("true".equals(parameter(uri, "useBackground"))) {
                String color = parameter(uri, "backgroundColor");
                // A leading # means hex and no # means decimal, so "#FF0000" gives 0xFF0000. A
                // missing colour means white, and a malformed value throws NumberFormatException
                // out of fromUri.
                int rgb = color == null ? 0xFFFFFF : color.startsWith("#") ? Integer.parseInt(color.substring(1), 16) : Integer.parseInt(color);
                String opacity = parameter(uri, "backgroundOpacity");
                // Opacity is a 0 to 1 fraction scaled to 0 to 255. For example "0.5" gives
                // round(127.5) = 128, and no opacity gives 255.
                int alpha = Math.round(255 * (opacity == null ? 1f : Float.parseFloat(opacity)));
                // Alpha goes into the top byte and the colour is masked to 24 bits. With alpha 128
                // and red this gives 0x80FF0000, the ARGB int that setBackgroundColor takes.
                background = (alpha << 24) | (rgb & 0xFFFFFF);
            }
            return new ExpandProperties(url, background);
        }
    }

    /**
     * Bridge data and ad server replies are posted through this, so listeners, connectors and the
     * WebView are used on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ClickHandler clickHandler = ServiceLocator.instance.lookup(ClickHandler.class);
    /**
     * Holds the rhythm connector from construction, plus any connector the creative announces
     * later through handleClick. Each connector appears once.
     */
    private final List<AdAPIConnector> apiConnectors = new ArrayList<>();
    private final AdServerAPI adServerAPI;
    private final WebView webView;
    /**
     * Read once from the WebView's settings and handed to the ad server as this delegate's user
     * agent.
     */
    private final String userAgent;
    private AdEventListener<AdView> adEventListener;
    private AdServerAPI.AdDataType adDataType;
    private AdUnit adUnit = AdUnit.banner;
    private State state = State.DEFAULT;
    private String requestId;
    private AdMedia ad;
    /**
     * False from each new ad until its first page finishes. It keeps the tracking and onAdReady in
     * creativeLoaded to one run per ad.
     */
    private boolean ready;
    /**
     * True while the WebView shows a page loaded by expand(), so close() knows it must reload the
     * creative.
     */
    private boolean expandedPage;
    /**
     * The layout size from before expand(), which close() puts back.
     */
    private int defaultWidth;
    private int defaultHeight;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adServerAPI = new AdServerAPI(context);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        userAgent = webView.getSettings().getUserAgentString();
        // handleClick works on the view and WebView, so data from the JavaScript bridge is handled
        // on the main thread by posting it.
        Util.setupJavascriptInterface(webView, new Util.ProcessCallback() {
            @Override
            public void process(final String data) {
                mainHandler.post(() -> handleClick(data));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts goes to handleClick. Returning true stops the
                // WebView from loading it, so the creative is never replaced in place by a link.
                handleClick(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including pages from expand() and the reload in
                // close(). creativeLoaded handles these repeats.
                creativeLoaded();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The first connector that claims the alert confirms it and stops the default
                // dialog. If none claims it, false lets the WebView handle the alert as usual.
                for (AdAPIConnector connector : apiConnectors) {
                    if (connector.processAlert(message, AdView.this)) {
                        result.confirm();
                        return true;
                    }
                }
                return false;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The rhythm connector is in place before any ad loads, so its script goes into the first
        // page.
        apiConnectors.add(AdAPIConnector.Type.rhythm.getApiConnector());
    }

    public void setAdEventListener(AdEventListener<AdView> adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * Asks for an ad of the largest ad unit the view's laid-out size holds (a banner when the size
     * is not fixed). The answer comes to the AdEventListener on the main thread.
     */
    public void requestNewAd() {
        // The unit is fixed before the request, because getTargeting and
        // getAdRequestParameterString read it while the request is built.
        adUnit = chooseAdUnit();
        if (adEventListener != null) {
            adEventListener.onWillRequestAd(this);
        }
        adServerAPI.initiateAdRequest(this);
    }

    private AdUnit chooseAdUnit() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only explicit positive pixel sizes count. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they fall back to banner.
        if (params == null || params.width <= 0 || params.height <= 0) {
            return AdUnit.banner;
        }
        // Each unit's dp size is scaled by density and compared with the layout's pixels, and the
        // largest fitting area wins. For example, at density 2 a 640x100 px layout holds a 320x50
        // dp unit. If no unit beats badge, badge is returned, because it is only the starting
        // value and is never checked against the size.
        float density = getResources().getDisplayMetrics().density;
        AdUnit best = AdUnit.badge;
        for (AdUnit unit : AdUnit.values()) {
            if (unit.getWidth() * density <= params.width && unit.getHeight() * density <= params.height
                    && unit.getWidth() * unit.getHeight() > best.getWidth() * best.getHeight()) {
                best = unit;
            }
        }
        return best;
    }

    public State getState() {
        return state;
    }

    public List<AdAPIConnector> getAPIConnectors() {
        return apiConnectors;
    }

    public int getAdWidth() {
        // Both sizes depend on the orientation at the time of the call, not at the time of the
        // request.
        return isLandscape() ? adUnit.getLandscapeWidth() : adUnit.getWidth();
    }

    public int getAdHeight() {
        return isLandscape() ? adUnit.getLandscapeHeight() : adUnit.getHeight();
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void injectJavascript(String js) {
        // No callback is given, so the script's result is dropped.
        webView.evaluateJavascript(js, null);
    }

    /**
     * Grows the view to the given size (its parent's size when none is given), over the given
     * background, and loads the expanded page if one is named.
     */
    public void expand(Dimensions dimensions, ExpandProperties expandProperties) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params the size is left alone, but the background, page and state still
        // change.
        if (params != null) {
            defaultWidth = params.width;
            defaultHeight = params.height;
            float density = getResources().getDisplayMetrics().density;
            // A creative's dp becomes pixels, for example 300 dp at density 2.5 is 750 px. Without
            // dimensions the view fills its parent.
            params.width = dimensions == null ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(dimensions.width * density);
            params.height = dimensions == null ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(dimensions.height * density);
            setLayoutParams(params);
        }
        if (expandProperties != null && expandProperties.background != null) {
            setBackgroundColor(expandProperties.background);
        }
        if (expandProperties != null && expandProperties.url != null) {
            expandedPage = true;
            // The new page finishes through onPageFinished, so creativeLoaded injects the
            // connectors' scripts into it too.
            webView.loadUrl(expandProperties.url);
        }
        // Connectors are told after the layout has changed.
        setState(State.EXPANDED);
    }

    /**
     * Back to the size and creative the ad had before it expanded.
     */
    public void close() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = defaultWidth;
            params.height = defaultHeight;
            setLayoutParams(params);
        }
        // The background goes back to transparent whether or not expand() set one.
        setBackgroundColor(Color.TRANSPARENT);
        // The creative is reloaded only if expand() replaced it. When that reload finishes, ready
        // is already true, so tracking and onAdReady do not repeat.
        if (expandedPage && ad != null) {
            expandedPage = false;
            webView.loadUrl(ad.getUrl());
        }
        setState(State.DEFAULT);
    }

    public void hide() {
        setVisibility(GONE);
        state = State.HIDDEN;
    }

    public void show() {
        setVisibility(VISIBLE);
        state = State.DEFAULT;
    }

    private void setState(State state) {
        this.state = state;
        for (AdAPIConnector connector : apiConnectors) {
            connector.stateChanged(this);
        }
    }

    /**
     * A link or command from the creative.
     */
    private void handleClick(String url) {
        // adId is null until an ad has been received, and it is passed on that way to the handler
        // and the click report.
        String adId = ad != null ? ad.getId() : null;
        AdAPIResult result = clickHandler.handleClick(url, getContext(), this, requestId, adId);
        // An adConnector result carries the connector the creative named. A new one is added, and
        // its script is injected and told ready at once, because the page has already finished
        // loading.
        if (result.eventType == ClickHandler.ClickEventType.adConnector && result.extra instanceof AdAPIConnector) {
            AdAPIConnector connector = (AdAPIConnector) result.extra;
            // A connector already in the list is skipped, so its script is not injected a second
            // time.
            if (!apiConnectors.contains(connector)) {
                apiConnectors.add(connector);
                connector.injectConnectorJavascript(this);
                connector.ready(this);
            }
        } else if (result.eventType == ClickHandler.ClickEventType.clickUrl) {
            // the banner stays: the link opens in the browser
            String target = result.extra instanceof String ? (String) result.extra : url;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            // NEW_TASK lets the view's context start the browser even when that context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                RLog.w("No browser for %s", target);
                // With no browser to open the link, the click counts as failed and is not
                // reported.
                result.success = false;
            }
        }
        // Only successful clicks whose event type asks for tracking are reported, with the current
        // request and ad ids.
        if (result.success && result.eventType.shouldTrack()) {
            adServerAPI.reportClick(requestId, adId, result.eventType, result.label);
        }
    }

    /**
     * Each page the web view finishes gets the connectors' scripts; a creative that defines another
     * connector's indicator function announces itself through the bridge.
     */
    private void creativeLoaded() {
        // Pages that finish before any ad arrives are ignored.
        if (ad == null) {
            return;
        }
        // Collects the indicator names that active connectors already cover, so probes go only to
        // the other types.
        Set<String> indicators = new HashSet<>();
        for (AdAPIConnector connector : apiConnectors) {
            connector.injectConnectorJavascript(this);
            connector.ready(this);
            indicators.add(connector.getIndicatorFunctionName());
        }
        for (AdAPIConnector.Type type : AdAPIConnector.Type.values()) {
            String indicator = type.getApiConnector().getIndicatorFunctionName();
            // Set.add returns false for a name already in the set, so each indicator name is
            // probed at most once per page.
            if (indicators.add(indicator)) {
                // The probe calls the bridge only if the page defines that function. The
                // adConnector command then comes back through handleClick, which registers the
                // connector.
                injectJavascript("if(typeof " + indicator + "=='function'){RhythmJSBridge.process('rhythm://rhythm.sdk?cmd=adConnector&name=" + type.name() + "');}");
            }
        }
        // Only the first finished page of each ad gets past this check, because later pages find
        // ready already set.
        if (!ready) {
            ready = true;
            adServerAPI.executeUrls(ad.getTrackingUrls());
            if (adEventListener != null) {
                adEventListener.onAdReady(this);
            }
            for (AdAPIConnector connector : apiConnectors) {
                connector.visible(this);
            }
        }
    }

    private void adLoaded(VideoSession session) {
        // An unreadable reply gives no session and is reported as invalidResponse. A session whose
        // ad is missing or has no URL is reported as noAd.
        AdMedia received = session == null ? null : session.getNextAdAfterIndex(0);
        if (received == null || received.getUrl() == null) {
            noAd(session == null ? NoAdReason.invalidResponse : NoAdReason.noAd);
            return;
        }
        // The new ad's ids and flags are set before onAdReceived, so the listener sees the new ad
        // and ready stays false until its page loads.
        requestId = session.getRequestId();
        ad = received;
        ready = false;
        expandedPage = false;
        if (adEventListener != null) {
            adEventListener.onAdReceived(this);
        }
        webView.loadUrl(ad.getUrl());
    }

    private void noAd(NoAdReason reason) {
        if (adEventListener != null) {
            adEventListener.onNoAdReceived(this, reason);
        }
    }

    /**
     * Reads an ad server reply; null when it is not the XML the handlers take.
     */
    static VideoSession parse(AdServerAPI.AdDataType adDataType, InputStream adData) {
        try {
            return adDataType == AdServerAPI.AdDataType.xml ? new AdResponseXMLHandler().parse(adData) : null;
        } catch (Exception e) {
            RLog.e(e, "Unreadable ad reply");
            return null;
        }
    }

    static Integer intParameter(Uri uri, String name) {
        try {
            return Integer.valueOf(parameter(uri, name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String parameter(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        // Empty strings and the text "undefined" count as absent, just like a missing parameter.
        return value == null || value.isEmpty() || "undefined".equals(value) ? null : value;
    }

    @Override
    public String getTargeting() {
        return adUnit.getChannelType();
    }

    @Override
    public String getAdRequestParameterString() {
        // The size in dp for the current orientation, plus the spot type when the unit has one.
        // For example a 320x50 unit with no spot gives "&w=320&h=50".
        String spot = adUnit.getSpotType() != null ? "&s=" + adUnit.getSpotType() : "";
        return "&w=" + getAdWidth() + "&h=" + getAdHeight() + spot;
    }

    @Override
    public void setAdDataType(AdServerAPI.AdDataType adDataType) {
        this.adDataType = adDataType;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public void dataLoaded(InputStream adData) {
        // Parsing runs on the calling thread, and only the resulting session is posted to the main
        // thread.
        final VideoSession session = parse(adDataType, adData);
        mainHandler.post(() -> adLoaded(session));
    }

    @Override
    public void dataNotLoaded(final AdServerAPI.ErrorCode errorCode) {
        // forErrorCode turns noAd and serverError into the matching reasons and every other code
        // into invalidResponse.
        mainHandler.post(() -> noAd(NoAdReason.forErrorCode(errorCode)));
    }
}
