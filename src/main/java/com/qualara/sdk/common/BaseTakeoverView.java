/*
 * Builds a full-screen vertical layout that shows ad content in a WebView. A white content area
 * fills the spare height, and when the subclass's showToolbar returns true a bottom toolbar is
 * added with back and forward arrows, a busy spinner and a Close button. Subclasses supply content
 * through setup and can build their WebView with createWebView. That WebView's client passes URLs
 * to the shared ClickHandler and decides whether the WebView may load them. Page-load callbacks
 * drive the toolbar: the spinner shows while a page loads, and the arrows follow the WebView's
 * history. Closing, through the Close button or the back key once history runs out, finishes the
 * hosting activity.
 */
package com.qualara.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qualara.sdk.connector.AdAPIResult;
import com.qualara.sdk.util.ServiceLocator;
import com.qualara.sdk.util.Util;

/**
 * Handle showing an ad inside our internal webview.  This provides control over what the user does
 * when an ad is clicked.
 */
public abstract class BaseTakeoverView extends LinearLayout implements TransitionActivity.TransitionListener {

    // arbitrary ids used for the buttons
    private static final int LEFT_ARROW_ID = 100;
    /**
     * These ids let the relative layout rules point at siblings: the right arrow is placed to the
     * right of LEFT_ARROW_ID, and the spinner to the left of CLOSE_BUTTON_ID.
     */
    private static final int CLOSE_BUTTON_ID = 101;


    /**
     * Looked up once when each view is constructed; every URL routed through handleClick goes to
     * this instance.
     */
    protected final ClickHandler clickHandler = ServiceLocator.instance.lookup(ClickHandler.class);
    /**
     * Passed along with adId to the click handler for every URL it is asked to handle.
     */
    protected final String requestId;
    protected final String adId;
    /**
     * Assigned by subclasses, not here; the arrow handlers, the back key and the page callbacks
     * all act on whatever WebView is stored in this field.
     */
    protected WebView webView;
    /**
     * The arrows and the spinner are created only by buildToolbar, so they stay null when
     * showToolbar returns false.
     */
    protected Button leftArrow;
    protected Button rightArrow;
    protected Activity activity;
    protected ProgressBar activityIndicator;
    protected FrameLayout contentContainer;


    /**
     * Given in dp; buildToolbar multiplies it by the screen density to get pixels.
     */
    private static final int TOOLBAR_HEIGHT = 50;

    public static final int DEFAULT_BACKGROUND = Color.TRANSPARENT;


	public BaseTakeoverView(Activity activity, String requestId, String adId)
    {
        super(activity);

        this.requestId = requestId;
        this.adId = adId;

        // Lets this view hold focus in touch mode, so it can receive the key events handled in
        // onKeyDown.
        setFocusableInTouchMode(true);

        this.activity = activity;

        ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(topParams);
        this.setOrientation(LinearLayout.VERTICAL);

        // the content container takes up the height left over by the toolbar
        contentContainer = new FrameLayout(activity);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.weight = 1;
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setLayoutParams(contentLayoutParams);

        this.setBackgroundColor(Color.WHITE);
        // The container is added before the toolbar, so in this vertical layout the content sits
        // on top and the toolbar lands underneath it.
        this.addView(contentContainer);

        // if we're supposed to show the toolbar, do it
        if (showToolbar()) {
            // showToolbar is called from this constructor, so a subclass override runs before that
            // subclass's own field initializers and constructor body.
            View toolbar = buildToolbar(activity);
            this.addView(toolbar);
        }
    }

	public abstract void setup(Intent intent);

    protected abstract boolean showToolbar();


    /**
     * Builds a relative layout with a three-band background, two arrows on the left, the Close
     * button on the right and the hidden spinner just left of Close. It stores the arrows and
     * spinner in fields for the page callbacks to update.
     */
    private View buildToolbar(Context context)
    {
        // convert the toolbar height from dp to px
        int toolbarHeight;
        if (getResources() != null) {
            // With a density of 2.0, the 50 dp height becomes 100 px, and that value also sizes
            // the arrows, the Close button and the spinner.
            toolbarHeight = (int) (TOOLBAR_HEIGHT * this.getResources().getDisplayMetrics().density);
        }
        else {
            // Without resources the dp value is used directly as pixels.
            toolbarHeight = TOOLBAR_HEIGHT;
        }


        // draw a large dark rectangle to be the toolbar background
        // this is shown on top using topBand
        ShapeDrawable topBand = new ShapeDrawable(new RectShape());
        topBand.getPaint().setColor(0xFF2D3034);

        // draw a slightly smaller light rectangle as just the edge of the toolbar
        ShapeDrawable whiteBand = new ShapeDrawable(new RectShape());
        whiteBand.getPaint().setColor(0xFFD8DEE6);


        // gradient for the middle of the toolbar background
        GradientDrawable bgGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                           new int[] { 0xFF33333C, 0xFF585757, 0xFF747373 });

        RelativeLayout toolbar = new RelativeLayout(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, toolbarHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        toolbar.setLayoutParams(layoutParams);

        toolbar.setMinimumHeight(toolbarHeight);
        LayerDrawable toolbarBackground = new LayerDrawable(new Drawable[]{ topBand, whiteBand, bgGradient });

        // size the toolbar into bands
        toolbarBackground.setLayerInset(1, 0, 1, 0, 0);
        // Layer 1 is inset 1 px from the top and layer 2 by 2 px. The dark band therefore shows as
        // a 1 px line at the top, the light band as the next 1 px line, and the gradient fills the
        // rest.
        toolbarBackground.setLayerInset(2, 0, 2, 0, 0);

        toolbar.setBackgroundDrawable(toolbarBackground);


        // Each arrow is a square button as tall as the toolbar; this one is pinned to the left
        // edge, and the right arrow is laid out after it.
        leftArrow = new ArrowView(context, true);
        leftArrow.setId(LEFT_ARROW_ID);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(toolbarHeight, toolbarHeight);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLayoutParams.leftMargin = 20;
        leftLayoutParams.rightMargin = 20;
        leftArrow.setLayoutParams(leftLayoutParams);
        toolbar.addView(leftArrow);


        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonClicked();
            }
        });


        rightArrow = new ArrowView(context, false);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(toolbarHeight, toolbarHeight);
        rightLayoutParams.addRule(RelativeLayout.RIGHT_OF, LEFT_ARROW_ID);
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayoutParams.leftMargin = 20;
        rightLayoutParams.rightMargin = 20;
        rightArrow.setLayoutParams(rightLayoutParams);
        toolbar.addView(rightArrow);

        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButtonClicked();
            }
        });


        // disable by default - they'll be enabled as the webpage loads (e.g. webView.canGoForward())
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(false);

        Button closeButton = new Button(context);
        closeButton.setId(CLOSE_BUTTON_ID);
        // Ten pixels shorter than the toolbar and centred vertically, which leaves a 5 px gap
        // above and below.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, toolbarHeight - 10);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setLayoutParams(closeParams);
        closeButton.setText("Close");
        toolbar.addView(closeButton);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonClicked();
            }
        });

        activityIndicator = new ProgressBar(context);
        activityIndicator.setIndeterminate(true);
        // With a 100 px toolbar the spinner is 66 px square, because the int cast truncates 66.67.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams((int)(toolbarHeight / 1.5),
                                                                                      (int)(toolbarHeight / 1.5));
        indicatorParams.addRule(RelativeLayout.LEFT_OF, CLOSE_BUTTON_ID);
        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorParams.leftMargin = 20;
        indicatorParams.rightMargin = 20;
        activityIndicator.setLayoutParams(indicatorParams);
        toolbar.addView(activityIndicator);
        // INVISIBLE still reserves the spinner's space, so the toolbar does not shift when
        // onPageStarted shows it.
        activityIndicator.setVisibility(View.INVISIBLE);

        return toolbar;
    }


    /*
     * Finishes the hosting activity
     */
    protected void dismiss()
    {
        activity.finish();
    }

    protected void closeButtonClicked()
    {
        // Goes through dismiss, so a subclass that overrides dismiss changes both the Close button
        // and the back key's final exit.
        dismiss();
    }

    private void leftButtonClicked()
    {
        // Reachable only from the left arrow, which onPageFinished enables only when the WebView
        // reports back history.
        webView.goBack();
    }

    private void rightButtonClicked()
    {
        webView.goForward();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = false;

        // The back key is always consumed: it steps back through WebView history while there is
        // any, and otherwise dismisses. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ( webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            else {
                dismiss();
            }
            retval = true;
        }
        else {
            retval = super.onKeyDown(keyCode, event);
        }

        return retval;
    }


    protected WebView createWebView()
    {
        WebView webView = new WebView(this.getContext());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes the WebView fetch pages from the network instead of its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Data sent from page scripts through this interface is treated as a click URL. Posting
        // through getHandler() runs handleClick on the thread that owns this view, and the result
        // it returns is dropped.
        Util.setupJavascriptInterface(webView, new Util.ProcessCallback() {
            @Override
            public void process(final String data) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handleClick(data);
                    }
                });
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            // Set when the first page turned out to be a command and was replaced by about:blank.
            // The start of that blank page then neither runs handleClick again nor shows the
            // spinner. Cleared whenever a page finishes.
            private boolean intercepting = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL. Until the first page
                // finishes, URLs pass through here and are checked in onPageStarted instead. After
                // that, any URL that the click handler resolves to something other than clickUrl
                // is blocked.
                boolean retval = false;
                // don't intercept on first page load
                if (!firstRequest) {
                    AdAPIResult ret = handleClick(url);
                    // if we handled the click, then don't allow the webView to do anything else
                    retval = ret.eventType != ClickHandler.ClickEventType.clickUrl;
                }

                return retval;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the first load is checked here. If the handler resolves it to anything but
                // clickUrl, loading stops and about:blank is shown in its place; otherwise the
                // page loads normally.
                if (!intercepting && firstRequest) {
                    AdAPIResult ret = handleClick(url);
                    // if we handled an event then don't load the url (should be a rhythm command)
                    if (!(ret.eventType == ClickHandler.ClickEventType.clickUrl)) {
                        view.stopLoading();
                        view.loadUrl("about:blank");
                        intercepting = true;
                    }
                }

                if (!intercepting) {
                    BaseTakeoverView.this.onPageStarted();
                }
            }

            public void onPageFinished(WebView view, String url) {
                // Any finished page, including the about:blank that replaces an intercepted
                // command, ends the first-request phase.
                BaseTakeoverView.this.onPageFinished(view);
                firstRequest = false;
                intercepting = false;
            }
        });


        webView.requestFocus();


        return webView;
    }



    /**
     * Shared by the WebView client callbacks. It stays true until the first page finishes loading,
     * which moves URL checking from onPageStarted to shouldOverrideUrlLoading.
     */
    protected boolean firstRequest = true;

    protected AdAPIResult handleClick(String url)
    {

        // No ad view is passed, so the click handler tries the Rhythm connector and the legacy
        // connector and then classifies the URL by its form.
        return clickHandler.handleClick(url, getContext(), null, requestId, adId);
    }




    /**
     * Invoked when WebView has started pageLoad.
     * <p/>
     */
    protected void onPageStarted()
    {
        // The toolbar widgets exist only if buildToolbar ran, which is why both page callbacks
        // check showToolbar first.
        if (showToolbar()) {
            activityIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invoked when WebView has finished pageLoad.
     *
     * @param webView The WebView.
     */
    protected void onPageFinished(WebView webView)
    {
        if (showToolbar()) {
            // Arrow state is refreshed only when a page finishes, from the WebView's current back
            // and forward history.
            leftArrow.setEnabled(webView.canGoBack());
            rightArrow.setEnabled(webView.canGoForward());
            activityIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void onTransitionComplete() {}


    /**
     * Arrow for the toolbar of the takeover
     */
    private static class ArrowView extends Button {
        /**
         * Drawn in onDraw over a transparent background; its 10 by 10 path shape is scaled to the
         * bounds set in onLayout.
         */
        private final ShapeDrawable arrow;

        public ArrowView(Context context, boolean leftArrow) {
            super(context);

            Path path = new Path();
            // The path is a triangle pointing right, through (0,0), (10,5) and (0,10).
            path.moveTo(0, 0);
            path.lineTo(10, 5);
            path.lineTo(0, 10);
            path.lineTo(0, 0);

            if (leftArrow) {
                Matrix matrix = new Matrix();
                // Scaling by -1 and then shifting by 10 maps x to 10 - x. The points (0,0), (10,5)
                // and (0,10) become (10,0), (0,5) and (10,10), a left-pointing triangle in the
                // same 10 by 10 box.
                matrix.setScale(-1, 1);
                matrix.postTranslate(10, 0);

                path.transform(matrix);
            }

            arrow = new ShapeDrawable(new PathShape(path, 10, 10));
            arrow.getPaint().setColor(Color.WHITE);

            this.setBackgroundColor(Color.TRANSPARENT);
        }



        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            // The arrow fills the middle third in each direction, so a 90 px square button draws
            // it from 30 to 60 on both axes.
            arrow.setBounds(this.getWidth() / 3, this.getHeight() / 3, this.getWidth() * 2 / 3, this.getHeight() * 2 / 3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // White when enabled and gray when disabled, so an arrow dims while there is no
            // history in its direction.
            if (this.isEnabled()) {
                arrow.getPaint().setColor(Color.WHITE);
            }
            else {
                arrow.getPaint().setColor(Color.GRAY);
            }
            arrow.draw(canvas);
        }
    }


}
