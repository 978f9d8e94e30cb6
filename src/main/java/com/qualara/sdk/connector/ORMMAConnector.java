package com.qualara.sdk.connector;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.qualara.sdk.common.ClickHandler;
import com.qualara.sdk.display.AdView;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.ServiceLocator;

/**
 * Enables communication between javascript ads that use the ORMMA API and
 * this HTML SDK.
 * 
 */
public class ORMMAConnector implements AdAPIConnector
{
    /**
     * Fallback status bar heights in pixels, chosen by density bucket in ready only when the
     * view's context is not an Activity.
     */
    private final static int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private final static int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private final static int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    /**
     * processCommand acts only on URIs with this scheme and returns null for any other scheme.
     */
    private final static String ORMMA_SCHEME = "ormma";
    
    /**
     * Resolved once when the connector is built; every native command handled in processCommand
     * goes through this handler.
     */
    final ClickHandler clickHandler = ServiceLocator.instance.lookup(ClickHandler.class);
    
    @Override
    public String getIndicatorFunctionName()
    {
        // Global function that ready calls last, after the state and size events have been fired.
        return "ORMMAReady";
    }
    
    @Override
    public void injectConnectorJavascript(AdView view)
    {
        String inject = 
            "var scriptElement = document.createElement(\"script\");" + 
            "scriptElement.setAttribute(\"type\",\"text/javascript\");" +
            "scriptElement.innerHTML = \'" + 
        		("(function(){" +
        		"var s=window.ormma={};" +
        		"s.internal=s.internal={};" +
        		"var r=s.STATE={UNKNOWN:\"unknown\",DEFAULT:\"default\",RESIZED:\"resized\",EXPANDED:\"expanded\",HIDDEN:\"hidden\"};" +
        		"var x=s.FEATURE={LEVEL1:\"level-1\",LEVEL2:\"level-2\",LEVEL3:\"level-3\",SCREEN:\"screen\",ORIENTATION:\"orientation\",HEADING:\"heading\",LOCATION:\"location\",SHAKE:\"shake\",TILT:\"tilt\",NETWORK:\"network\",SMS:\"sms\",PHONE:\"phone\",EMAIL:\"email\",CALENDAR:\"calendar\",CAMERA:\"camera\"};" +
        		"var g=r.UNKNOWN;" +
        		"var m={width:0,height:0};" +
        		"var e={x:0,y:0,width:0,height:0};" +
        		"var c={width:0,height:0};" +
        		"var d={useBackground:false,backgroundColor:16777215,backgroundOpacity:1,isModal:false};" +
        		"var t={\"level-1\":false,\"level-2\":false,\"level-3\":false,screen:false,orientation:false,heading:false,location:false,shake:false,tilt:false,network:false,sms:false,phone:false,email:false,calendar:false,camera:false};" +
        		"var o=null;" +
        		"var j=function(A,B){for(var z in B){if(B[z]==A){return true}}return false};" +
        		"var w=function(A){var z=function(){};z.prototype=A;return new z()};" +
        		"if(!Array.prototype.indexOf){Array.prototype.indexOf=function(A,B){var z;if(!B){B=0}for(z=B;z<this.length;z++){if(this[z]==A){return z}}return -1}}" +
        		"var v=function(z,A){l.error.handlerFunction(z,A)};" +
        		"var p=function(z){l.info.handlerFunction(z)};" +
        		"var b=function(z){f(\"activate\",{event:z})};" +
        		"var a=function(z){f(\"deactivate\",{event:z})};" +
        		"var h={x:function(z){return !isNaN(z)},y:function(z){return !isNaN(z)},width:function(z){return !isNaN(z)&&z>=0},height:function(z){return !isNaN(z)&&z>=0}};" +
        		"var q={width:function(z){return !isNaN(z)&&z>=0&&z<=c.width},height:function(z){return !isNaN(z)&&z>=0&&z<=c.height}};" +
        		"var i={useBackground:function(z){return(z===true||z===false)},backgroundColor:function(z){return(typeof z==\"string\"&&z.substr(0,1)==\"#\"&&!isNaN(parseInt(z.substr(1),16)))},backgroundOpacity:function(z){return !isNaN(z)&&z>=0&&z<=1},isModal:function(z){return(z===true||z===false)}};" +
        		"var n=function(E,z,D,C){if(C){if(E===undefined){v(\"Required object missing.\",D);return false}else{for(var B in z){if(E[B]===undefined){v(\"Object missing required property \"+B,D);return false}}}}for(var A in E){if(!z[A]){v(\"Invalid property specified - \"+A+\".\",D)}else{if(!z[A](E[A])){v(\"Value of property \"+A+\"<\"+E[A]+\"> is not valid type.\",D);return false}}}return true};" +
        		"var y=[];" +
        		"var u=false;" +
        		"var f=function(){if(arguments.length<1){v(\"No command specified\",\"nativeCall\");return}var C=arguments[0];var E=\"ormma://\"+C;var A=\"?\";for(var B=1;B<arguments.length;B++){var D=arguments[B];if(typeof(D)===\"object\"){for(var z in D){if(D.hasOwnProperty(z)){E+=A+z+\"=\"+encodeURIComponent(D[z]);A=\"&\"}}}}if(u&&typeof console===\"undefined\"){y.push(E)}else{u=true;s.internal.doNativeCall(E)}return false};" +
        		"s.internal.nativeCallComplete=function(){if(y.length===0){u=false}else{var z=y.shift();s.internal.doNativeCall(z)}};" +
        		"s.internal.doNativeCall=function(z){RhythmJSBridge.process(z)};" +
        		"var k=function(A){this.handlerFunction=A;var z=[];this.countListeners=function(){return z.length};this.callListeners=function(B){for(var C=0;C<z.length;C++){z[C].apply({},B)}};this.addListener=function(B){var C=z.indexOf(B);if(C==-1){z.push(B)}};this.removeListener=function(C){var B=z.indexOf(C);if(B!=-1){z.splice(B,1)}return B!=-1};this.removeAllListeners=function(){z.length=0}};" +
        		"var l={error:new k(function(z,A){this.callListeners([z,A])}),info:new k(function(z){this.callListeners([z])}),stateChange:new k(function(z){g=z;this.callListeners([g])}),sizeChange:new k(function(z){m=z;this.callListeners([m.width,m.height])}),screenChange:new k(function(z){o=z;this.callListeners([o.width,o.height])}),defaultPosition:new k(function(z){e=z}),maxSize:new k(function(z){c=z}),expandProperties:new k(function(A){for(var z in A){if(A.hasOwnProperty(z)){d[z]=A[z]}}}),supports:new k(function(A){t={};for(var z in x){if(x.hasOwnProperty(z)){t[x[z]]=j(x[z],A)}}})};" +
        		"s.internal.getEventHandler=function(z){return l[z]};" +
        		"s.internal.fireEvents=function(z){for(var B in z){if(z.hasOwnProperty(B)){var A=l[B];if(typeof A===\"undefined\"){v(\"Unknown event: \"+B,\"fireEvents\")}else{try{A.handlerFunction(z[B])}catch(C){v(C.name+\":\"+C.message,\"fireEvents\")}}}}};" +
        		"s.addEventListener=function(A,B){if(!A||!B){v(\"Both event and listener are required.\",\"addEventListener\")}else{var z=l[A];if(typeof z===\"undefined\"){v(\"Unknown event: \"+A,\"addEventListener\")}else{if(z.countListeners()===0){b(A)}z.addListener(B)}}};" +
        		"s.close=function(){if((g!=r.EXPANDED)&&(g!=r.RESIZED)){v(\"Ad is not in expanded or resized state\",\"close\")}else{f(\"close\")}};" +
        		"s.expand=function(A,z){if((g!=r.DEFAULT)&&(g!=r.RESIZED)){v(\"Ad is not in default or resized state\",\"expand\")}else{if((typeof A===\"undefined\")||(n(A,h,\"expand\",true))){f(\"expand\",A,{url:z},d)}}};" +
        		"s.getDefaultPosition=function(){return w(e)};" +
        		"s.getExpandProperties=function(){return w(d)};" +
        		"s.getMaxSize=function(){return w(c)};" +
        		"s.getResizeProperties=function(){};" +
        		"s.getSize=function(){return w(m)};" +
        		"s.getState=function(){return g};" +
        		"s.hide=function(){if(g!=r.DEFAULT){v(\"Ad is not in default state\",\"hide\")}else{f(\"hide\")}};" +
        		"s.open=function(A,z){f(\"open\",{url:A,controls:z})};" +
        		"s.playAudio=function(z,A){f(\"audio\",{url:z,properties:A})};" +
        		"s.playVideo=function(z,A){f(\"video\",{url:z,properties:A})};" +
        		"s.removeEventListener=function(z,A){if(!z){v(\"Must specify an event.\",\"removeEventListener\")}else{if(A){if(!l[z].removeListener(A)){v(\"Listener not currently registered for event\",\"removeEventListener\")}}else{l[z].removeAllListeners()}if(l[z].countListeners()===0){a(z)}}};" +
        		"s.resize=function(A,z){};" +
        		"s.setExpandProperties=function(z){if(n(z,i,\"setExpandProperties\")){d=z}};" +
        		"s.setResizeProperties=function(z){};" +
        		"s.show=function(){if(g!=r.HIDDEN){v(\"Ad is already visible\",\"show\")}else{f(\"show\")}};" +
        		"s.supports=function(z){if(t[z]){return true}else{return false}};" +
        		"s.getScreenSize=function(){return w(o)}" +
        		"})();").replace("\'", "\\\'") +
            "\';" + 
            "document.head.appendChild(scriptElement);";
        
        // Must run before ready, whose script calls ormma.internal.fireEvents.
        view.injectJavascript(inject);
    }
    
    @Override
    public void ready(AdView view)
    {
        // position receives the view's top-left corner in screen pixels; index 1 is adjusted for
        // the status bar below.
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        int position[] = new int[2];
        view.getLocationOnScreen(position);
       

        // Reduced by the status bar height only in the Activity branch; when the fallback table is
        // used, maxSize keeps the full screen height.
        int contentHeight = metrics.heightPixels;
        int statusBarHeight = 0;

        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            // The top edge of the window's content view is taken as the status bar height.
            statusBarHeight = activity.getWindow().findViewById(android.R.id.content).getTop();
            contentHeight -= statusBarHeight;
        }
        else {
            // Densities other than low, medium and high leave statusBarHeight at 0, so the y
            // position is not shifted.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
                    break;
                default:
                    RLog.d("display", "Unknown density");
            }
        }
        // Makes y relative to the area below the status bar. For example, a view at screen y 100
        // on a medium-density non-Activity context becomes 75.
        position[1] = position[1] - statusBarHeight;
        RLog.d("Y dimenstions %d", position[1]);
        // Only defaultPosition x and y are divided by density. For example, x 150 and adjusted y
        // 75 at density 1.5 give x 100 and y 50. Ad width and height, screen size and maxSize stay
        // in raw pixels.
        String js = String.format(
                "ormma.internal.fireEvents({ " + 
                    "stateChange: '%s', " + // state
                    "sizeChange: {width: %d, height: %d}, " + // size
                    "screenChange: {width: %d, height: %d}, " + // screen
                    "maxSize: {width: %d, height: %d}, " + // maxSize
                    "defaultPosition: {x: %d, y: %d, width: %d, height: %d}, " + // default position
                    "supports: ['audio', 'video']" + //supported features 
                "});",
                AdView.State.DEFAULT.name().toLowerCase(),
                view.getAdWidth(), view.getAdHeight(), //size
                metrics.widthPixels, metrics.heightPixels, //screen size
                metrics.widthPixels, contentHeight,
                (int)(position[0]/metrics.density), (int)(position[1]/metrics.density), view.getAdWidth(), view.getAdHeight());

        
       
        RLog.d("Default Dimensions **********" + js);
        
        // Events are fired before ORMMAReady so that getters such as getState and getMaxSize
        // already return these values when the ad's ready code runs.
        view.injectJavascript(js);
        view.injectJavascript("ORMMAReady();");
    }
    
    
    
    /**
     * No action is taken when the view becomes visible.
     */
    @Override
    public void visible(AdView view)
    {
    }
    
    @Override
    public void stateChanged(AdView view)
    {
        // The lower-cased enum name, for example DEFAULT becoming "default", matches the string
        // values of ormma.STATE in the injected script.
        String js = String.format(
            "ormma.internal.fireEvents({" + 
                "'stateChange': '%s'" + 
            "});",
            view.getState().name().toLowerCase());
        
        view.injectJavascript(js);
    }
    
	/**
	 * Returns null when the view is null or the scheme is not ormma. Otherwise it returns a result
	 * filled in by the ClickHandler call; the open branch fills it in directly, and an unknown
	 * command sets success to false.
	 */
	@Override
	public AdAPIResult processCommand(Uri uri, AdView view, String requestId, String adId) {
		AdAPIResult ret = null;
		if (view == null) {
			RLog.w("Attempted ORMMA command with null adView");
		}
		else
    		if (ORMMA_SCHEME.equals(uri.getScheme())) {
    			String cmd = uri.getHost();
    			Context context = view.getContext();
    			
    			ret = new AdAPIResult();
    			// These come from the script's listener bookkeeping and need no native action, but
    			// the result is still returned and the call is still completed.
    			if ("activate".equals(cmd) || "deactivate".equals(cmd)) {
                    // Listener activation changes need no native action
                }
                else if ("close".equals(cmd)) {
                    clickHandler.doClose(ret, view);
                }
                else if ("expand".equals(cmd)) {
                    // The script's f flattens the expand dimensions, the url and the current
                    // expand properties into query parameters of the same URI, so both parsers
                    // read from it.
                    AdView.Dimensions dimensions = AdView.Dimensions.fromUri(uri);
                    AdView.ExpandProperties expandProperties = AdView.ExpandProperties.fromUri(uri);
                    clickHandler.doExpand(ret, view, dimensions, expandProperties);
                }
                else if ("hide".equals(cmd)) {
                    clickHandler.doHide(ret, view);
                    // The new state is pushed back only when hide succeeded, because the script's
                    // show and hide check its cached state before sending.
                    if (ret.success) {
                        stateChanged(view);
                    }
                }
                else if ("open".equals(cmd)) {
                    // No native action here; the result is tagged as a click URL and carries the
                    // target in extra for the caller to open.
                    ret.setEventType(ClickHandler.ClickEventType.clickUrl);
                    ret.extra = uri.getQueryParameter("url");
                }
                else if ("audio".equals(cmd)) {
                    String url = uri.getQueryParameter("url");
                    clickHandler.doAudio(ret, context, url);
            	}
                else if ("video".equals(cmd)) {
                    String url = uri.getQueryParameter("url");
                    clickHandler.doVideo(ret, context, url);
                }
                else if ("show".equals(cmd)) {
                    clickHandler.doShow(ret, view);
                    if (ret.success) {
                        stateChanged(view);
                    }
                }
                else if ("call".equals(cmd)) {
                    clickHandler.doCall(ret, context, uri.getQueryParameter("tel"));
                }
                else if ("mail".equals(cmd)) {
                    String to = uri.getQueryParameter("to");
                    String subject = uri.getQueryParameter("subject");
                    String body = uri.getQueryParameter("body");
                    clickHandler.doMail(ret, context, to, subject, body);
                }
                else if ("webcal".equals(cmd)) {
                    String url = uri.getQueryParameter("url");
                    clickHandler.doWebcal(ret, context, url);
                }
    			else {
    				ret.success = false;
    				RLog.d("ORMMA JS call with unknown command: %s", cmd);
                }

                // Bridge call complete
    			view.injectJavascript("ormma.internal.nativeCallComplete();");
			}
		return ret;
	}
	
    @Override
    public boolean processAlert(String message, AdView adView)
    {
        // Reports every alert as handled, whatever the message.
        return true;
    }
}
