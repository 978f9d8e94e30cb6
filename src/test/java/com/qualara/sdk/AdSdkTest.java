/*
 * Runs the ad SDK inside Robolectric against a local StubServer, whose address reaches the SDK
 * through the "garrenex.server" system property that setUp sets and tearDown clears. Each test
 * builds SDK views (RhythmVideoView, AdView, InterstitialAdView, PagingView) on one plain Activity
 * and attaches listeners made by recorder, which all append to the shared heard list. It then
 * compares that list, the started intents and the stub's recorded ad events with expected
 * sequences. The private await keeps idling the main looper until a condition holds, so replies
 * fetched on background threads can post back. fakeAdServer swaps in a JDK HttpServer with a
 * fixed, optionally delayed reply for malformed or late answers.
 */
package com.qualara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.VideoView;

import com.garrenex.stub.StubServer;
import com.qualara.sdk.common.AdServerAPI;
import com.qualara.sdk.common.RhythmLocationManager;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.AdView;
import com.qualara.sdk.display.InterstitialAdView;
import com.qualara.sdk.display.VideoAdPlacement;
import com.qualara.sdk.util.Util;
import com.qualara.sdk.video.OverlayAdEventListener;
import com.qualara.sdk.video.RhythmVideoActivity;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;
import com.qualara.sdk.video.VideoLandingPageView;
import com.qualara.sdk.video.clipbrowser.PagingView;
import com.qualara.sdk.video.clipbrowser.PagingViewDataSource;
import com.qualara.sdk.video.clipbrowser.PagingViewListener;
import com.qualara.sdk.video.model.AdMedia;
import com.qualara.sdk.video.model.ContentMedia;
import com.qualara.sdk.video.model.VideoSession;
import com.qualara.sdk.video.overlay.AdOverlayView;
import com.qualara.sdk.video.xml.AdResponseXMLHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The ad SDK as the app's screens use it, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Every recorder proxy appends here, so the order of entries is the order of callbacks across
     * all listeners of a test; tests clear it between phases to compare only the later calls.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set by the fakeAdServer handler only after the body is written and the exchange closed, so a
     * test can wait for a late reply to have really been sent.
     */
    private final AtomicBoolean replied = new AtomicBoolean();
    private StubServer stub;
    private Activity activity;
    /**
     * URL of the content media on the stub, passed to playVideo and expected once the ad is over
     * or dropped.
     */
    private String content;

    /**
     * The property must be set before any SDK object is built, so every request made during the
     * test goes to this stub; port 0 lets the stub take any free port.
     */
    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(0);
        System.setProperty("garrenex.server", stub.url());
        AdParameters.setAppId("swagbuckstv_android");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = stub.url() + "/media/content-7.wav";
    }

    /**
     * The stub is stopped and the property removed after each test; servers made by fakeAdServer
     * are stopped by the tests that make them.
     */
    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("garrenex.server");
    }

    /**
     * The delegate asks for a "preroll" ad with the URL-encoded content URL; dataLoaded parses the
     * reply into a VideoSession, keeping any parse exception instead, and dataNotLoaded keeps the
     * error code. If reply holds an exception or a code, the cast at the next step fails the test.
     */
    @Test
    public void s1_adRequestIsReadIntoASessionWithAdAndContent() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        new AdServerAPI(activity).initiateAdRequest(new AdServerAPI.AdServerDelegate() {
            public String getTargeting() { return "preroll"; }
            public String getAdRequestParameterString() { return "&type=video&content=" + Util.urlEncode(content); }
            public void setAdDataType(AdServerAPI.AdDataType type) { }
            public String getUserAgent() { return "test"; }
            public void dataLoaded(InputStream in) {
                try {
                    reply.set(new AdResponseXMLHandler().parse(in));
                } catch (Exception e) {
                    reply.set(e);
                }
            }
            public void dataNotLoaded(AdServerAPI.ErrorCode code) { reply.set(code); }
        });
        await(() -> reply.get() != null);
        VideoSession session = (VideoSession) reply.get();
        AdMedia ad = (AdMedia) session.getMedia(0);
        assertEquals(stub.url() + "/media/ad-101.wav", ad.getUrl());
        assertEquals(4000, ad.getDuration());
        assertEquals(stub.url() + "/creative/101", ad.getOverlayUrl());
        // the tracking elements inside the ad belong to it, and the content follows it
        List<String> tracking = new ArrayList<>();
        ad.getTrackingUrls().forEach(u -> tracking.add(u.getString()));
        assertEquals(2, tracking.size());
        assertTrue(session.getMedia(1) instanceof ContentMedia);
        assertEquals(content, session.getMedia(1).getUrl());
        assertFalse(session.isStitched());
    }

    /**
     * The space in the targeting value has to survive the request; an answer of noAd shows the
     * server read the request, where a transport failure would give another code.
     */
    @Test
    public void aTargetingValueWithASpaceStillReachesTheServer() throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        new AdServerAPI(activity).initiateAdRequest(new AdServerAPI.AdServerDelegate() {
            public String getTargeting() { return "pre roll"; }
            public String getAdRequestParameterString() { return "&type=video"; }
            public void setAdDataType(AdServerAPI.AdDataType type) { }
            public String getUserAgent() { return "test"; }
            public void dataLoaded(InputStream in) { reply.set(in); }
            public void dataNotLoaded(AdServerAPI.ErrorCode code) { reply.set(code); }
        });
        await(() -> reply.get() != null);
        assertEquals(AdServerAPI.ErrorCode.noAd, reply.get()); // the server's answer: no ad for that placement
    }

    /**
     * The coarse location grant lets startDetection register a listener; a second call while the
     * first is still waiting must not add another, hence one listener.
     */
    @Test
    public void locationIsAskedForOnceUntilTheFirstFix() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        RhythmLocationManager.instance.startDetection(activity);
        RhythmLocationManager.instance.startDetection(activity);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        // Delivering a fix through the registered listener both records it as the last location
        // and unregisters the listener, leaving none.
        shadowOf(locations).getLocationUpdateListeners().get(0).onLocationChanged(fix);
        assertEquals(fix, RhythmLocationManager.instance.getLastLocation());
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    /**
     * With a content URL the view first requests an ad, so the player's first URI is the ad media
     * and only its completion switches to the content.
     */
    @Test
    public void s2_videoViewPlaysTheAdThenTheContent() throws Exception {
        RhythmVideoView view = videoView();
        view.playVideo(content);
        ShadowVideoView player = player(view);
        await(() -> player.getVideoURIString() != null);
        assertEquals(stub.url() + "/media/ad-101.wav", player.getVideoURIString());
        // The shadow player reports no duration on its own; 4000 ms matches the ad, and onPrepared
        // starts the ad phase.
        player.setDuration(4000);
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(view.isAdPlaying());
        ((VideoView) find(view, v -> v instanceof VideoView)).seekTo(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(content, player.getVideoURIString());
        assertFalse(view.isAdPlaying());
        player.getOnPreparedListener().onPrepared(null);
        player.getOnCompletionListener().onCompletion(null);
        // Ad-phase callbacks carry true in playbackStarted and playbackStopped, content-phase
        // callbacks false; onCompletion comes once, after the content ends.
        assertEquals(List.of("onWillRequestAd", "onAdReceived", "onPrepared", "onCreativeViewTrackingEvent",
                "onStartTarckingEvent", "playbackStarted:true", "onFirstQuartileTrackingEvent", "onMidQuartileTrackingEvent",
                "onThirdQuartileTrackingEvent", "onCompleteTrackingEvent", "playbackStopped:true", "onPrepared",
                "playbackStarted:false", "playbackStopped:false", "onCompletion"), heard);
        // The stub logs both the impression and the third-party impression for request r1 and ad
        // 101; these arrive over HTTP, hence the wait.
        await(() -> stub.ads.events().containsAll(List.of("impression r1 101", "impression-3p r1 101")));
    }

    /**
     * The data source serves three fixed views and never marks a page dirty.
     */
    @Test
    public void aPagingViewsListenerIsShownTheDataSourcesPage() {
        List<View> pages = List.of(new View(activity), new View(activity), new View(activity));
        PagingView paging = new PagingView(activity);
        paging.setDataSource(new PagingViewDataSource() {
            public int getNumberOfPages(PagingView view) { return pages.size(); }
            public View getView(PagingView view, int index) { return pages.get(index); }
            public boolean isPageDirty(PagingView view, View page, int index) { return false; }
        });
        List<Object> shown = new ArrayList<>();
        // A proxy listener keeps the view argument of each onWillDisplayView call and ignores the
        // other methods.
        paging.setListener((PagingViewListener) Proxy.newProxyInstance(PagingViewListener.class.getClassLoader(),
                new Class<?>[] {PagingViewListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onWillDisplayView")) {
                        shown.add(args[1]);
                    }
                    return null;
                }));
        // Attaching the paging view and idling lets it lay out, after which only the first page
        // has been announced.
        activity.setContentView(paging);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(pages.get(0)), shown);
    }

    /**
     * After loadedAdView the listener has heard exactly request, receipt and readiness, and the
     * view has run the visibility script in its web view.
     */
    @Test
    public void s3_adViewShowsItsCreativeAndAnInterstitialShowsAsTakeover() throws Exception {
        AdView adView = loadedAdView();
        assertEquals(List.of("onWillRequestAd", "onAdReceived", "onAdReady"), heard);
        assertEquals("RhythmAdVisible();", shadowOf(webView(adView)).getLastEvaluatedJavascript());
        await(() -> stub.ads.events().contains("impression r1 201"));

        heard.clear();
        InterstitialAdView interstitial = new InterstitialAdView(activity);
        interstitial.setAdEventListener(recorder(AdEventListener.class));
        // The interstitial gets its own recorder; showAsTakeover starts RhythmActivity, which the
        // test builds from that intent to check that creative 301 is what it loads.
        interstitial.requestNewAd();
        await(() -> heard.contains("onAdReady"));
        interstitial.showAsTakeover();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RhythmActivity.class.getName(), intent.getComponent().getClassName());
        Activity takeover = Robolectric.buildActivity(RhythmActivity.class, intent).setup().get();
        assertEquals(stub.url() + "/creative/301", shadowOf(webView(takeover.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Each URL given to the ad web view's client must be taken over by the SDK (true) and start
     * exactly one activity, read back in the same order as the loop.
     */
    @Test
    public void s4_clicksGoWhereClickHandlerSendsThemAndAreReported() throws Exception {
        AdView adView = loadedAdView();
        WebView web = webView(adView);
        String landing = stub.url() + "/landing/201?label=more";
        List<Intent> started = new ArrayList<>();
        for (String url : List.of("tel:5550100", "mailto:deals@example.com?subject=Hi", "market://details?id=com.example", landing)) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        // tel becomes a dial intent, mailto a send intent with address and subject from its query,
        // market is passed on as data and the landing page opens as a view intent.
        Intent call = started.get(0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        Intent mail = started.get(1);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("deals@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://details?id=com.example", started.get(2).getDataString());
        Intent browser = started.get(3);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(landing, browser.getDataString());
        // The stub logs one click per URL for ad 201, the landing page's with its label "more".
        await(() -> stub.ads.events().containsAll(List.of("click r1 201 11", "click r1 201 16", "click r1 201 14", "click r1 201 10 more")));
    }

    /**
     * The bridge is found under the name "RhythmJSBridge" and its process method is called by
     * reflection, with setAccessible so the call works whatever access the bridge class has.
     */
    @Test
    public void s5_bridgeCommandsDriveTheAdViewsState() throws Exception {
        AdView adView = loadedAdView();
        int bannerWidth = adView.getLayoutParams().width;
        Object bridge = shadowOf(webView(adView)).getJavascriptInterface("RhythmJSBridge");
        Method process = bridge.getClass().getMethod("process", String.class);
        process.setAccessible(true);
        // Each row pairs a command with the state expected after it; the rows run in order, so
        // each state depends on the ones before.
        String[][] steps = {
                {"rhythm://rhythm.sdk?cmd=expand", "EXPANDED"},
                {"rhythm://rhythm.sdk?cmd=close", "DEFAULT"},
                // an ORMMA creative announces itself, then uses its own commands
                {"rhythm://rhythm.sdk?cmd=adConnector&name=ormma", "DEFAULT"},
                {"ormma://hide", "HIDDEN"},
                {"ormma://expand?width=300&height=250", "HIDDEN"}, // only a default ad expands
                {"ormma://show", "DEFAULT"},
                {"ormma://expand?width=300&height=250&useBackground=true&backgroundColor=%23000000", "EXPANDED"}};
        for (String[] step : steps) {
            process.invoke(bridge, step[0]);
            // Idling runs any main-thread work the command posted, so the state is read after the
            // command takes effect.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[0], step[1], adView.getState().name());
        }
        // The adConnector command adds a second connector to the SDK's own.
        assertEquals(2, adView.getAPIConnectors().size());
        // The expanded width is 300 dp in pixels, for example 300 px at density 1.0 or 450 px at
        // 1.5; closing restores the banner width read at the start.
        assertEquals(Math.round(300 * activity.getResources().getDisplayMetrics().density), adView.getLayoutParams().width);
        process.invoke(bridge, "ormma://close");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bannerWidth, adView.getLayoutParams().width);
    }

    @Test
    public void bridgeMailKeepsPlusAndPercentSigns() throws Exception {
        AdView adView = loadedAdView();
        Object bridge = shadowOf(webView(adView)).getJavascriptInterface("RhythmJSBridge");
        Method process = bridge.getClass().getMethod("process", String.class);
        process.setAccessible(true);
        // subject "1+1 deals" and body "50% off" as each script encodes them
        for (String command : List.of("rhythm://rhythm.sdk?cmd=mail&to=deals%40example.com&subject=1%2B1+deals&body=50%25+off",
                "rhythm://rhythm.sdk?cmd=adConnector&name=ormma",
                "ormma://mail?to=deals%40example.com&subject=1%2B1%20deals&body=50%25%20off")) {
            process.invoke(bridge, command);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two mail commands give two started intents, which must agree field by field.
        for (int i = 0; i < 2; i++) {
            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals("deals@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("1+1 deals", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("50% off", mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void s6_overlayLinkOpensTheLandingPageAndClosingItResumesTheAd() throws Exception {
        // playVideoAd plays an ad on its own, so the overlay web view appears once the ad is
        // prepared and loads creative 101.
        RhythmVideoView view = videoView();
        view.playVideoAd();
        ShadowVideoView player = player(view);
        await(() -> player.getVideoURIString() != null);
        player.setDuration(4000);
        player.getOnPreparedListener().onPrepared(null);
        WebView overlay = find(view, v -> v instanceof AdOverlayView);
        assertEquals(stub.url() + "/creative/101", shadowOf(overlay).getLastLoadedUrl());
        String landing = stub.url() + "/landing/101";
        heard.clear();
        // A link in the overlay pauses the ad before the landing page opens.
        shadowOf(overlay).getWebViewClient().shouldOverrideUrlLoading(overlay, landing);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        // The landing page runs in RhythmVideoActivity, built from the intent the overlay started.
        ActivityController<RhythmVideoActivity> page =
                Robolectric.buildActivity(RhythmVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        View root = page.get().getWindow().getDecorView();
        assertTrue(find(root, v -> v instanceof VideoLandingPageView) != null);
        assertEquals(landing, shadowOf(webView(root)).getLastLoadedUrl());
        Button close = find(root, v -> v instanceof Button && "Close".contentEquals(((Button) v).getText()));
        close.performClick();
        assertTrue(page.get().isFinishing());
        // Driving the page through pause, stop and destroy after Close is what lets the player go
        // back to START.
        page.pause().stop().destroy();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // The click, the landing page's present and dismiss callbacks and the pause and resume
        // tracking events arrive in this order.
        assertEquals(List.of("onAdClick", "willPresentLandingPageView", "onPauseTrackingEvent", "didPresentLandingPageView",
                "willDismissLandingPageView", "didDismissLandingPageView", "onResumeTrackingEvent"), heard);
        await(() -> stub.ads.events().contains("click r1 101 10"));
    }

    @Test
    public void aRequestTheServerHasNoAdForReachesOnNoAdReceived() throws Exception {
        // A 728 by 90 dp request gets noAd from the stub, so no creative is loaded into the web
        // view.
        AdView leaderboard = adView(728, 90);
        await(() -> heard.contains("onNoAdReceived:noAd"));
        assertNull(shadowOf(webView(leaderboard)).getLastLoadedUrl());

        heard.clear();
        RhythmVideoView view = videoView();
        // An interactive ad with no ad to play ends with onCompletion right after the failure, and
        // no media is set on the player.
        view.playInteractiveVideoAd("r7", "999");
        await(() -> heard.contains("onCompletion"));
        assertEquals(List.of("onWillRequestAd", "onNoAdReceived:noAd", "onCompletion"), heard);
        assertNull(player(view).getVideoURIString());
    }

    @Test
    public void anUnreadableReplyPlaysTheContentWithoutAd() throws Exception {
        // The reply is cut off inside an element, so parsing fails and the view reports
        // invalidResponse and plays the content instead.
        HttpServer server = fakeAdServer("<adresponse requestId=\"r1\"><ad id=\"1\" url=\"x\"><tracking", 0);
        RhythmVideoView view = videoView();
        view.playVideo(content);
        await(() -> heard.size() > 1);
        assertEquals(List.of("onWillRequestAd", "onNoAdReceived:invalidResponse"), heard);
        assertEquals(content, player(view).getVideoURIString());
        server.stop(0);
    }

    @Test
    public void anAdLaterThanTheVideoTimeoutIsDroppedForTheContent() throws Exception {
        // The reply holds a valid ad but is sent after 1000 ms, while the view waits only 300 ms.
        HttpServer server = fakeAdServer("<adresponse requestId=\"r1\" session-url=\"s\"><ad id=\"1\" url=\"" + stub.url()
                + "/media/ad-101.wav\" duration=\"4\"/></adresponse>", 1000);
        RhythmVideoView view = videoView();
        view.setVideoTimeout(300);
        view.playVideo(content);
        // idleFor moves only the looper's clock, so the 300 ms timeout fires while the fake server
        // is still asleep in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("onWillRequestAd", "onNoAdReceived:timeout"), heard);
        assertEquals(content, player(view).getVideoURIString());
        // After the late reply has been sent, the sleep and idle give it time to reach the view;
        // the listener still holds two entries and the content keeps playing, so the late ad is
        // dropped.
        await(replied::get);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals(content, player(view).getVideoURIString());
        server.stop(0);
    }

    /**
     * The three listeners share heard, and setting the view as content attaches it to the window
     * before playback is asked for.
     */
    private RhythmVideoView videoView() {
        RhythmVideoView view = new RhythmVideoView(activity, VideoAdPlacement.preroll);
        view.setVideoEventListener(recorder(VideoEventListener.class));
        view.setAdEventListener(recorder(VideoAdEventListener.class));
        view.setOverlayAdEventListener(recorder(OverlayAdEventListener.class));
        activity.setContentView(view);
        return view;
    }

    /**
     * The web view's page-load callbacks are run first so the ad view can load a creative; size in
     * pixels is dp times density, for example 320 by 50 dp gives 480 by 75 px at density 1.5.
     */
    private AdView adView(int widthDp, int heightDp) {
        AdView adView = new AdView(activity, null);
        shadowOf(webView(adView)).performSuccessfulPageLoadClientCallbacks();
        float density = activity.getResources().getDisplayMetrics().density;
        activity.setContentView(adView, new ViewGroup.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
        adView.setAdEventListener(recorder(AdEventListener.class));
        adView.requestNewAd();
        return adView;
    }

    /**
     * After receipt the creative is loaded, and the idle runs posted work such as onAdReady and
     * the visibility script before the caller asserts on them.
     */
    private AdView loadedAdView() throws Exception {
        AdView adView = adView(320, 50);
        await(() -> heard.contains("onAdReceived"));
        assertEquals(stub.url() + "/creative/201", shadowOf(webView(adView)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return adView;
    }

    /** A listener that notes each call: its name, and any flag or reason it carries. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for methods without parameters; only Boolean and Enum arguments are
            // kept, so onNoAdReceived(noAd) is recorded as "onNoAdReceived:noAd" and
            // playbackStarted(true) as "playbackStarted:true".
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Boolean || arg instanceof Enum) {
                    call.append(':').append(arg);
                }
            }
            heard.add(call.toString());
            return null;
        });
    }

    /**
     * The server binds any free local port and answers only /getAds, sleeping delayMillis before
     * each reply.
     */
    private HttpServer fakeAdServer(String reply, long delayMillis) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getAds", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            replied.set(true);
        });
        server.start();
        // This replaces the stub's address from setUp, so ad requests made after this call reach
        // the fake server.
        System.setProperty("garrenex.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * The player is the first VideoView inside the given view, found depth first.
     */
    private static ShadowVideoView player(View view) {
        return shadowOf((VideoView) find(view, v -> v instanceof VideoView));
    }

    private static WebView webView(View root) {
        return find(root, v -> v instanceof WebView);
    }

    /**
     * A pre-order, depth-first search: the root is tested first, then each child subtree in index
     * order; it returns null when nothing matches, and the caller's type must fit the predicate
     * for the cast to hold.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each pass runs pending main-looper work before testing the condition; after five seconds it
     * fails with "timed out", and the 10 ms sleep lets background threads such as HTTP replies
     * make progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
