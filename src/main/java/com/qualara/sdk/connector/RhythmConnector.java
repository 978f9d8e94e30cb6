package com.qualara.sdk.connector;

import android.content.Context;
import android.net.Uri;

import com.qualara.sdk.common.ClickHandler;
import com.qualara.sdk.display.AdView;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.ServiceLocator;

/**
 * Default connector. Handles proprietary rhythm:// commands
 */
public class RhythmConnector implements AdAPIConnector {
    /**
     * Query parameter that carries the command name in every rhythm URL; it is protected so
     * subclasses that override processRhythmCommand can read the same parameter.
     */
    protected static final String RHYTHM_CMD = "cmd";
    /**
     * The scheme is compared with equals, so the check is case-sensitive and a null scheme never
     * matches.
     */
    private static final String RHYTHM_SCHEME = "rhythm";

    /**
     * Looked up once, when each connector instance is created. All commands that trigger a native
     * action (call, video, mail and so on) delegate to this handler.
     */
    final ClickHandler clickHandler = ServiceLocator.instance.lookup(ClickHandler.class);

    @Override
    public String getIndicatorFunctionName() {
        return "RhythmReady";
    }

    @Override
    public void injectConnectorJavascript(AdView adView) {
        // The script is added as the text of a new script element in the page head. String.replace
        // swaps every single quote for \' so the code stays valid inside the single-quoted
        // innerHTML literal.
        String js = "var scriptElement = document.createElement(\"script\");" +
                "scriptElement.setAttribute(\"type\",\"text/javascript\");" +
                "scriptElement.innerHTML = '" +
                //-------- Rhythm Javascript code, single quotes escaped for the enclosing literal --------
                "var rhythm=window.rhythm||{};rhythm.urlEncode=function(e){e=String(e);var g=\"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_.!~*'()\";var b=\"0123456789ABCDEF\";var f=\"\";for(var c=0;c<e.length;c++){var d=e.charAt(c);if(d==\" \"){f+=\"+\"}else{if(g.indexOf(d)!=-1){f+=d}else{var a=d.charCodeAt(0);if(a>255){f+=\"+\"}else{f+=\"%\";f+=b.charAt((a>>4)&15);f+=b.charAt(a&15)}}}}return f};rhythm.rhythmAPI=function(c,b){var d=\"rhythm://rhythm.sdk?cmd=\"+c;for(var a in b){if(b[a]){d+=\"&\"+a+\"=\"+rhythm.urlEncode(b[a])}}RhythmJSBridge.process(d);return false};rhythm.rhythmWebsite=function(b,a){var d;if(typeof(a)!=\"undefined\"){var c=b.indexOf(\"?\")>=0?\"&\":\"?\";d=b+c+\"label=\"+rhythm.urlEncode(a)}else{d=b}window.location=d;return false};rhythm.rhythmCall=function(b,a){return rhythm.rhythmAPI(\"call\",{tel:b,label:a})};rhythm.rhythmPlayVideo=function(b,a){return rhythm.rhythmAPI(\"video\",{url:b,label:a})};rhythm.rhythmMarketPlace=function(b,a){return rhythm.rhythmAPI(\"itunes\",{url:b,label:a})};rhythm.rhythmPlayAudio=function(b,a){return rhythm.rhythmAPI(\"audio\",{url:b,label:a})};rhythm.rhythmEmail=function(d,c,a,b){return rhythm.rhythmAPI(\"mail\",{to:d,subject:c,body:a,label:b})};rhythm.rhythmInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"no\",label:a})};rhythm.autoplayInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"yes\",label:a})};rhythm.rhythmWebcal=function(b,a){return rhythm.rhythmAPI(\"webcal\",{url:b,label:a})};rhythm.expand=function(a){return rhythm.rhythmAPI(\"expand\",{label:a})};rhythm.close=function(a){return rhythm.rhythmAPI(\"close\",{label:a})};rhythm.rhythmShowDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"no\",label:a})};rhythm.rhythmHideDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"yes\",label:a})};rhythm.rhythmDismiss=function(a){return rhythm.rhythmAPI(\"dismiss\",{label:a})};rhythm.rhythmVideoPause=function(a){return rhythm.rhythmAPI(\"pause\",{label:a})};rhythm.rhythmVideoPlay=function(a){return rhythm.rhythmAPI(\"play\",{label:a})};rhythm.rhythmReportEvent=function(a){return rhythm.rhythmAPI(\"event\",{label:a})};rhythm.rhythmPinAd=function(a){return rhythm.rhythmAPI(\"pin\",{label:a})};rhythm.rhythmUnpinAd=function(a){return rhythm.rhythmAPI(\"unpin\",{label:a})};".replace("'", "\\'") +
                //-------- End of Rhythm Javascript code ----------------------------------
                "';document.head.appendChild(scriptElement);";
        adView.injectJavascript(js);
    }

    @Override
    public void ready(AdView adView) {
        // Calls a page-side function with the same name that getIndicatorFunctionName returns.
        adView.injectJavascript("RhythmReady();");
    }

    @Override
    public void visible(AdView adView) {
        adView.injectJavascript("RhythmAdVisible();");
    }

    @Override
    public void stateChanged(AdView adView) {
    }

    /**
     * Executes the given command
     * @return a non null AdAPIResult if the rhythm API was used
     */
    @Override
    public AdAPIResult processCommand(Uri uri, AdView adView, String requestId, String adId) {
        Context context = adView.getContext();
        return processCommand(uri, context, adView, requestId, adId);
    }

    public AdAPIResult processCommand(Uri uri, Context context, AdView adView, String requestId, String adId) {
        // Returns null for any other scheme so the caller can treat the URL as not handled by this
        // connector.
        if (!RHYTHM_SCHEME.equals(uri.getScheme()))
            return null;
        return processRhythmCommand(uri, context, adView, requestId, adId);
    }

    protected AdAPIResult processRhythmCommand(Uri uri, Context context, AdView adView, String requestId, String adId) {
        // A missing cmd parameter yields null, which matches none of the branches and ends in the
        // unknown-command case.
        String cmd = uri.getQueryParameter(RHYTHM_CMD);
        // A result is always returned from here on, even for unknown commands. Its success flag is
        // cleared only in the final else branch.
        AdAPIResult ret = new AdAPIResult();
        if ("call".equals(cmd)) {
            clickHandler.doCall(ret, context, uri.getQueryParameter("tel"));
        } else if ("video".equals(cmd)) {
            clickHandler.doVideo(ret, context, uri.getQueryParameter("url"));
        } else if ("audio".equals(cmd)) {
            clickHandler.doAudio(ret, context, uri.getQueryParameter("url"));
        } else if ("itunes".equals(cmd)) {
            // A dedicated android-market-url parameter takes priority; the generic url parameter
            // is used only when it is absent.
            String q = uri.getQueryParameter("android-market-url");
            if (q == null)
                q = uri.getQueryParameter("url");
            clickHandler.doMarketplace(ret, context, q);
        } else if ("mail".equals(cmd)) {
            String to = uri.getQueryParameter("to");
            String subject = uri.getQueryParameter("subject");
            String body = uri.getQueryParameter("body");
            clickHandler.doMail(ret, context, to, subject, body);
        } else if ("ivideo".equals(cmd)) {
            // Only the exact value "yes" gives true; a missing value or any other value gives
            // false. The script sends autoplay as "yes" or "no", and that value becomes the
            // backgroundLoad flag.
            boolean autoClose = "yes".equals(uri.getQueryParameter("autoclose"));
            boolean backgroundLoad = "yes".equals(uri.getQueryParameter("autoplay"));
            clickHandler.doInteractiveVideo(ret, context, requestId, adId, autoClose, backgroundLoad);
        } else if ("webcal".equals(cmd)) {
            clickHandler.doWebcal(ret, context, uri.getQueryParameter("url"));
        } else if ("expand".equals(cmd)) {
            // Expand from this connector passes null for both trailing arguments.
            clickHandler.doExpand(ret, adView, null, null);
        } else if ("close".equals(cmd)) {
            clickHandler.doClose(ret, adView);
        } else if ("event".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.event);
        } else if ("dismiss".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.dismiss);
        } else if ("done".equals(cmd)) {
            // Only hide=yes selects hideDone. "no", a missing value or any other value falls
            // through to showDone.
            if ("yes".equals(uri.getQueryParameter("hide"))) {
                ret.setEventType(ClickHandler.ClickEventType.hideDone);
            } else {
                ret.setEventType(ClickHandler.ClickEventType.showDone);
            }
        } else if ("pin".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.pinAd);
        } else if ("unpin".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.unpinAd);
        } else if ("pause".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.videoPause);
        } else if ("play".equals(cmd)) {
            ret.setEventType(ClickHandler.ClickEventType.videoPlay);
        } else {
            ret.success = false;
            RLog.d("Rhythm JS call with unknown command: %s", cmd);
        }
        return ret;
    }

    /**
     * Process connector identifier commands.
     */
    public AdAPIResult processConnectorIdentifierCommand(Uri uri) {
        // Both the rhythm scheme and cmd=adConnector are required; otherwise the method returns
        // null.
        if (!RHYTHM_SCHEME.equals(uri.getScheme())) return null;
        String cmd = uri.getQueryParameter(RHYTHM_CMD);
        if (!"adConnector".equals(cmd)) return null;
        AdAPIResult result = new AdAPIResult();
        result.setEventType(ClickHandler.ClickEventType.adConnector);
        String name = uri.getQueryParameter("name");
        try {
            // Type.valueOf throws when name is null or matches no constant. The exception is
            // swallowed, so extra is not assigned, but the result is still returned with the
            // adConnector event type.
            result.extra = AdAPIConnector.Type.valueOf(name).getApiConnector();
            RLog.d("%s compliant creative detected", name);
        } catch (Exception ignore) {
        }
        return result;
    }

    @Override
    public boolean processAlert(String description, AdView view) {
        RLog.d("[JS LOG] %s", description);
        RLog.d("RhythmConnector ------- ProcessAlert  %s", description);
        // Every alert is logged and reported as handled.
        return true;
    }

}
