/*
 * Turns a URL clicked in an ad into an action, plus an AdAPIResult describing that action.
 * handleClick first runs the Rhythm connector's identifier check, then the ad view's connectors or
 * the Rhythm connector, then the legacy connector, and the first non-null result wins. If none
 * claims the URL, its form picks an action: dialing, opening the market, playing video or audio,
 * composing mail, opening an external browser, or marking it clickUrl for the caller to load. The
 * do* methods set the event type first and clear success when the action cannot be carried out.
 * Any exception ends as a failed result of type none.
 */
package com.qualara.sdk.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.widget.Toast;

import com.qualara.sdk.connector.AdAPIConnector;
import com.qualara.sdk.connector.AdAPIResult;
import com.qualara.sdk.connector.RhythmConnector;
import com.qualara.sdk.connector.RhythmLegacyConnector;
import com.qualara.sdk.display.AdView;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.video.RhythmVideoView;

public class ClickHandler {

    public interface ClickListener {
        void onClick(AdAPIResult clickEvent);
    }

    public static enum ClickEventType {
        /**
         * Each type carries a numeric code, a flag for whether it should be tracked, and a flag
         * for whether it closes automatically. Codes do not follow declaration order: openBrowser
         * is 100, while clickUrl is 10.
         */
        none(0, false, false),
        event(2, false, false),
        dismiss (3, true, false),

        showDone(4, false, false),
        hideDone(5, false, false),
        pinAd(6, false, false),
        unpinAd(7, false, false),
        videoPause(8, false, false),
        videoPlay(9, false, false),
        openBrowser(100, true, false),
        adConnector(110, false, false),
        /**
         * clickUrl is the result that WebView callers read as permission to load the URL normally.
         */
        clickUrl(10, true, true),
        clickCall(11, true, false),
        clickVideo(12, true, true),
        clickAudio(13, true, false),
        clickMarketplace(14, true, true),
        clickMap(15, true, true),
        clickEmail(16, true, false),
        clickInteractiveVideo(17, true, true),
        clickWebcal(18, true, false),
        expand(19, true, false),
        close(20, true, false),
        hide(21, true, false),
        show(22, true, false);


        private final int code;
        private final boolean shouldTrack;
        private final boolean autoClose;



        private ClickEventType(int code, boolean shouldTrack, boolean autoClose) {
            this.code = code;
            this.shouldTrack = shouldTrack;
            this.autoClose = autoClose;
        }

        public int getCode() {
            return code;
        }

        public boolean shouldTrack() {
            return shouldTrack;
        }

        public boolean autoClose() {
            return autoClose;
        }
    }

    public final AdAPIResult NONEVENT = new AdAPIResult();


    /**
     * Both lists are matched as bare, case-sensitive suffixes of the URL path. No dot is required,
     * so a path ending in "qt" counts as video, while one ending in ".MP4" does not.
     */
    private static final String[] VIDEO_EXTENSIONS = new String[] { "3gp", "mov", "avi", "qt", "mp4" };

    private static final String[] AUDIO_EXTENSIONS = new String[] { "mp3", "wav" };

    /**
     * Tests to see whether urlString looks like a phone number.
     * Phone number criteria:
     * <ol>
     * <li>If it contains a colon, it must also start with tel in order to be a telephone number</li>
     * <li>The string must contain only digits, parentheses, slashes, and hyphens.</li>
     * </ol>
     */
    boolean isTelephoneNumber(String urlString) {
        boolean retval = false;

        if (urlString != null) {
            // A colon anywhere after the first character rules the string out unless it starts
            // with tel. For example, "tel:555-1234" reaches the digit check as "555-1234", and a
            // web URL fails here.
            if (urlString.indexOf(":") <= 0 || urlString.startsWith("tel")) {
                String number;
                if (urlString.startsWith("tel:")) {
                    number = urlString.substring(4);
                }
                else {
                    number = urlString;
                }

                // Starts true, and the loop stops at the first character that is not a digit, '-',
                // '(', ')' or '/'. An empty string, or just "tel:", has nothing to reject and
                // returns true. "telx:1" keeps its prefix, so its 't' fails.
                retval = true;
                int length = number.length();
                for (int i = 0; i < length && retval; i++) {
                    char ch = number.charAt(i);

                    retval = Character.isDigit(ch) || ch == '-' || ch == '(' || ch == ')' || ch == '/';
                }
            }
        }

        return retval;
    }




    /**
     * Determine if this string is a video url
     *
     * @param word the word to check
     * @return true if this string is a video url
     */
    boolean isVideo(String word) {

        // A null path, as from Uri.getPath on an opaque URI, gives false.
        if (word != null) {

            for (String extension : VIDEO_EXTENSIONS) {
                if (word.endsWith(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determine if this string is a audio url
     *
     * @param word the word to check
     * @return true if this string is a audio url
     */
    boolean isAudio(String word) {

        if (word != null) {

            for (String extension : AUDIO_EXTENSIONS) {
                if (word.endsWith(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void doCall(AdAPIResult ret, Context context, String url) {
        ret.setEventType(ClickEventType.clickCall);
        String phoneUrl = url;
        // Bare numbers accepted by isTelephoneNumber get the scheme added, so "555-1234" becomes
        // "tel:555-1234".
        if (!url.startsWith("tel:")) {
            phoneUrl = String.format("tel:%s",url);
        }

        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call.
        // NEW_TASK is needed because the context may not be an activity. A missing dialer throws
        // here, and handleClick turns that into a failed none result.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(phoneUrl));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }

    public void doVideo(final AdAPIResult ret, final Context context, final String url) {
        ret.setEventType(ClickEventType.clickVideo);

        final RhythmVideoView videoView = new RhythmVideoView(context);
        // The player view is handed back in ret.extra so the caller can reach it.
        ret.extra = videoView;

        videoView.setFullscreen(true);


        videoView.playVideoWithoutAd(url);
    }

    public void doAudio(final AdAPIResult ret, final Context context, final String url) {
        ret.setEventType(ClickEventType.clickAudio);

        final RhythmVideoView videoView = new RhythmVideoView(context);
        ret.extra = videoView;

        videoView.setFullscreen(true);

        videoView.playAudio(url);
    }


    public void doMarketplace(final AdAPIResult ret, final Context context, final String url) {
        ret.setEventType(ClickEventType.clickMarketplace);

        Intent install = new Intent(Intent.ACTION_VIEW);

        install.setData(Uri.parse(url));
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // If no app can open the URL, the user sees a toast and the result is marked
            // unsuccessful while keeping type clickMarketplace.
            context.startActivity(install);
        }
        catch( ActivityNotFoundException e) {
            Toast toast = Toast.makeText(context, "Sorry, could not open the Marketplace", Toast.LENGTH_SHORT);
            toast.show();
            
            ret.success = false;
        }

    }

    public void doMail(AdAPIResult ret, Context context, String to, String subject, String body) {
        ret.setEventType(ClickEventType.clickEmail);
        Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("plain/text");
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped.
        mail.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        mail.putExtra(Intent.EXTRA_TEXT, body);

        mail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
           context.startActivity(mail);
        }
        catch( ActivityNotFoundException e) {
            Toast toast = Toast.makeText(context, "Sorry, mail is not enabled on this device", Toast.LENGTH_SHORT);
            toast.show();

            ret.success = false;
        }
    }

    public void doMail(AdAPIResult ret, Context context, Uri uri) {
        // Anything not in mailto form is logged and marked unsuccessful, without setting an event
        // type.
        if (!MailTo.isMailTo(uri.toString())) {
            RLog.e("Mailto failed: %s is not a valid mailto: URL", uri.toString());
            ret.success = false;
        }
        else {
            MailTo mailTo = MailTo.parse(uri.toString());


            doMail(ret, context,
                   mailTo.getTo(),
                   mailTo.getSubject(),
                   mailTo.getBody());
        }
    }


    public void doInteractiveVideo(AdAPIResult ret, Context context, String creativeId, String adId, boolean autoclose, boolean backgroundLoad) {
        ret.setEventType(ClickEventType.clickInteractiveVideo);
        // The caller's autoclose choice is stored on the result alongside the
        // clickInteractiveVideo type.
        ret.autoClose = autoclose;

        RhythmVideoView videoView = new RhythmVideoView(context);
        ret.extra = videoView;

        // A background load leaves the player out of fullscreen.
        if (!backgroundLoad) {
            videoView.setFullscreen(true);
        }

        videoView.playInteractiveVideoAd(creativeId, adId);
    }

    public void doWebcal(final AdAPIResult ret, Context context, final String url) {
        // Only the event type is recorded.
        ret.setEventType(ClickEventType.clickWebcal);

    }

    public void doSms(final AdAPIResult ret, Context context, final String messageBody) {

        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The sms_body extra pre-fills the message text; ret is not modified, and a missing
        // handler throws to handleClick.
        sendIntent.putExtra("sms_body", messageBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(sendIntent);
    }

    public void doExpand (final AdAPIResult ret, final AdView adView, final AdView.Dimensions dimensions, final AdView.ExpandProperties expandProperties) {

        RLog.d("Click Handler... doExpand");
        // The type is set before the checks, so a refused expand still reports expand, with
        // success false.
        ret.setEventType(ClickEventType.expand);

        if (adView == null) {
            RLog.i("Attempted to expand a null ad view");
            ret.success = false;
            return;
        }

        // Expanding is allowed only from DEFAULT. Close requires EXPANDED, hide requires DEFAULT,
        // and show requires HIDDEN.
        if (adView.getState() !=  AdView.State.DEFAULT) {
            RLog.i("Attempted to expand an ad view that was not in the default state (%s)", adView.getState().name());
            ret.success = false;
            return;
        }

        adView.expand(dimensions, expandProperties);
    }

    public void doClose (AdAPIResult ret, AdView adView) {
        ret.setEventType(ClickEventType.close);

        if (adView == null) {
            RLog.i("Attempted to close a null ad view");
            ret.success = false;
            return;
        }

        if (adView.getState() != AdView.State.EXPANDED) {
            RLog.i("Attempted to close an ad view that was not expanded");
            ret.success = false;
            return;
        }

        adView.close();
    }

    public void doHide (AdAPIResult ret, AdView adView) {
        ret.setEventType(ClickEventType.hide);

        if (adView == null) {
            RLog.i("Attempted to hide a null ad view");
            ret.success = false;
            return;
        }

        if (adView.getState() !=  AdView.State.DEFAULT) {
            RLog.i("Attempted to hide an ad view that was not in the default state");
            ret.success = false;
            return;
        }

        adView.hide();
    }

    public void doShow(AdAPIResult ret, AdView adView) {
        ret.setEventType(ClickEventType.show);

        if (adView == null) {
            RLog.i("Attempted to show a null ad view");
            ret.success = false;
            return;
        }

        if (adView.getState() !=  AdView.State.HIDDEN) {
            RLog.i("Attempted to how an ad view that was already visible");
            ret.success = false;
            return;

        }

        adView.show();
    }

    /**
     * Handles the URL that was clicked. If it is a rhythm command, process it.  If not a rhythm command, then
     * the processing depends on the type of url.
     *
     * @param url The url that was clicked
     * @param context The context
     * @param adView The ad view the click came from, or null
     * @param creativeId The request id
     * @param adId The ad id
     * @return the result of handling the click; its event type is clickUrl if the url should be loaded normally
     */
    public AdAPIResult handleClick(String url, Context context, AdView adView, String creativeId, String adId) {
        RLog.d(" handle click *********************** %s", url);

        AdAPIResult ret = null;
        try {
            Uri uri = Uri.parse(url);
            //
            // See if this is a click from the Rhythm Connector.  If so, we're done.
            //
            RhythmConnector rhythmConnector = (RhythmConnector) AdAPIConnector.Type.rhythm.getApiConnector();

            // A non-null result here is returned as it is, skipping the other connectors, the URL
            // checks and the label lookup below.
            ret = rhythmConnector.processConnectorIdentifierCommand(uri);

            //
            // We didn't process, let's process the connector commands
            //

            if (ret == null) {
                if (adView != null) {
                    // Connectors are asked in the ad view's order, and the first non-null answer
                    // wins.
                    for (AdAPIConnector adAPIConnector : adView.getAPIConnectors()) {
                        ret = adAPIConnector.processCommand(uri, adView, creativeId, adId);
                        if (ret != null) {
                            break;
                        }
                    }
                }
                else {
                    // without an ad view only the rhythm connector gets a turn
                    ret = rhythmConnector.processCommand(uri, context, null, creativeId, adId);
                }
                //
                // We still have not processed the command. Now handle the legacy commands.
                //
                if (ret == null) {
                    RLog.d("Click Handler --------- if not handled, let the legacy connector have a turn ");
                    RhythmLegacyConnector rhythmLegacyConnector = (RhythmLegacyConnector) AdAPIConnector.Type.rhythmLegacy.getApiConnector();

                    ret = rhythmLegacyConnector.processCommand(uri, context, adView, creativeId, adId);
                }





                //
                // We still haven't fully processed the command.
                // Handle it by the type of url; anything unrecognized is a clickUrl,
                // which lets the webview open the link.
                //
                if (ret == null) {
                    ret = new AdAPIResult();
                    // The checks run in this order, so a string of only digits and dashes is taken
                    // as a phone number before anything else. The market checks also come before
                    // the path-suffix checks for video and audio.
                    if (isTelephoneNumber(url)) {
                        // call the number, but don't allow the ad to continue processing the URL
                        doCall(ret, context, url);
                    }
                    else if ("market".equals(uri.getScheme()) || "market.android.com".equals(uri.getHost())) {
                        doMarketplace(ret, context, url);
                    }
                    else if (isVideo(uri.getPath())) {
                        doVideo(ret, context, url);
                    }
                    else if (isAudio(uri.getPath())) { //<!-- streaming audio -->
                        doAudio(ret, context, url);
                    }
                    else if ("mailto".equals(uri.getScheme())) {
                        doMail(ret, context, uri);
                    } else if ("webcal".equals(uri.getScheme())) {
                        doWebcal(ret, context, url);
                    }
                    else if (uri.isHierarchical() && uri.getQueryParameter("rmb") != null) {
                        // URLs carrying an rmb query parameter are opened outside the WebView with
                        // ACTION_VIEW and reported as openBrowser, so the caller does not load
                        // them itself.
                        ret.setEventType(ClickEventType.openBrowser);

                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    else {
                        // Unrecognized URLs become clickUrl, which tells callers such as the
                        // takeover WebView to load the link normally.
                        ret.setEventType(ClickEventType.clickUrl);
                    }
                }
                //
                // set the label if we have one
                //
                if (uri.isHierarchical()) {
                    // Only hierarchical URIs are queried, because getQueryParameter throws on
                    // opaque ones such as mailto: URIs. The label becomes null when the parameter
                    // is absent.
                    ret.label = uri.getQueryParameter("label");
                }
            }
        } catch (Throwable t) {
            // Catching Throwable turns any failure, including a missing activity in doCall or
            // doSms, into a result with success false and type none. Fields already set on a
            // partly filled result stay.
            RLog.w(t, "Error handling click url %s", url);
            if (ret == null ) {
                ret = new AdAPIResult();
            }
            ret.success = false;
            ret.setEventType(ClickEventType.none);
        }

        return ret;
    }

}
