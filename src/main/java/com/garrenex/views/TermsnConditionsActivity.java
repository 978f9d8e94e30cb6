/*
 * Shows a bundled terms or privacy page in a WebView when the activity is started with a deep link
 * carrying a custom scheme. onCreate rewrites the link's scheme to http, installs a WebViewClient,
 * and then loads the local asset whose path the link contains. The client keeps the WebView hidden
 * across redirects, and shows it on finish only when the last event was a page start. The progress
 * bar is shown when each load starts and hidden when it finishes. Links tapped inside the page are
 * sent to the local assets, to an email chooser for mailto, or reloaded in place.
 */
package com.garrenex.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

public class TermsnConditionsActivity extends Activity 
{		
	/**Terms URL*/
    private static String TERMS 			= "";
	
	/**Privacy Policy URL*/
	private static String PRIVACY_POLICY	= "";
	
	/**Enter URL*/
	private String url						= "";
	
	public static final String SCHEME          = "swagbucktvterms://";
	private WebView mWebView                   = null;
	private ProgressBar mProgressDialog        = null;
			
	@Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.webview_terms_n_conditions );
                
        TERMS			= "file:///android_asset/terms.html";        
        PRIVACY_POLICY	= "file:///android_asset/privacy.html";
        
        Button btnClose = (Button) findViewById( R.id.terms_n_conditions_ButtonClose );
        btnClose.setOnClickListener( new View.OnClickListener() {

			@Override
            public void onClick( View v ) 
            {
                finish();
            }
        });

        mProgressDialog 		= (ProgressBar) findViewById( R.id.progressBar1 );
        mWebView 				= (WebView) findViewById( R.id.terms_n_conditions_WebView );
        // Both branches derive the same url; only the restored-state branch also guards against a
        // null intent.
        if( savedInstanceState != null ) {
	        if( getIntent() != null && getIntent().getDataString() != null )        	
        		url	= getIntent().getDataString().replace(SCHEME, "http://");        	
        } else if( getIntent().getDataString() != null ) {
        	url = getIntent().getDataString().replace( SCHEME, "http://" );					        
        }
        
        /**Setup WebView*/
        Utility.setupWebView( mWebView );
        mWebView.setWebViewClient( new WebViewClient(){
        	// Records the last WebView event: PAGE_STARTED from onPageStarted or PAGE_REDIRECTED
        	// from shouldOverrideUrlLoading. It starts at 0, which matches neither.
        	private int webViewPreviousState;
        	private final int PAGE_STARTED			= 0x1;        	
            private final int PAGE_REDIRECTED		= 0x2;            
            
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String urlNewString ) {
                Lg.e( "urlNewString", urlNewString );
                
                webViewPreviousState = PAGE_REDIRECTED;
                
                // Matching is by substring, so any tapped URL containing this text loads the
                // bundled terms asset instead. Returning true below stops the WebView from loading
                // the tapped URL itself.
                if(urlNewString.contains("g/terms")) {
                	view.setVisibility(View.INVISIBLE);
                	view.reload();
                	view.loadUrl( TERMS ); 
                } else if(urlNewString.contains("privacy")) {
                	view.setVisibility(View.INVISIBLE);
                	view.reload();
					view.loadUrl( PRIVACY_POLICY );
                } else if ( urlNewString.startsWith( "mailto:" ) ) {
                    // The mailto link is split into recipient, subject, body and cc for the
                    // chooser. If no app can handle it, a short toast is shown and the page is
                    // left as it is.
                    MailTo mt	= MailTo.parse( urlNewString );                    
                    try{
                       Intent i	= Utility.createEmailChooserIntent( TermsnConditionsActivity.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc() );
                       TermsnConditionsActivity.this.startActivity( i );
                    } catch( ActivityNotFoundException e ) {
                       e.printStackTrace();                        
                       Utility.showToastMessage(getApplicationContext(), getString(R.string.s_dialog_operation_not_supported), Toast.LENGTH_SHORT);
                    }
                } else {
                	view.setVisibility(View.INVISIBLE);
                	view.reload();
                	view.loadUrl(urlNewString);
                }
                return true;
            }
            
            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {
                super.onPageStarted( view, url, favicon );
                
                webViewPreviousState 	= PAGE_STARTED;
                mProgressDialog.setVisibility( View.VISIBLE );
            }
            
            @Override
            public void onPageFinished( WebView view, String url ) {
                mProgressDialog.setVisibility( View.GONE );
                
                // If a redirect was seen after the page started, the state stays PAGE_REDIRECTED
                // and the view stays invisible. It becomes visible only when a later load starts
                // and finishes with no redirect in between.
                if( webViewPreviousState == PAGE_STARTED )
                	view.setVisibility( View.VISIBLE );
                
            }
        });
        
        if( url != null && url.contains("welteno.com/g/terms") )
        	mWebView.loadUrl( TERMS );
        else if( url != null && url.contains("welteno.com/g/privacy") )
        	mWebView.loadUrl( PRIVACY_POLICY );
       
    }    
}
