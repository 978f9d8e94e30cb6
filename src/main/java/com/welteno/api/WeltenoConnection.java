/*
 * Sends form-encoded POST requests on a background thread to a server endpoint picked by an
 * integer action code, and hands the parsed JSON reply to a listener on the UI thread. A single
 * static HTTP client with fixed timeouts serves every task, so its cookie store carries session
 * cookies from one request to the next. setPersistentCookies loads that store from
 * SharedPreferences, and doInBackground writes cookies that carry an expiry back to it. Static
 * fields hold the logged-in user's details, and the login, status, logout and welteno helpers keep
 * them in step with the "LoginInfo" preferences. applicationContext must be set, by
 * setPersistentCookies or a context-taking constructor, before any helper that touches preferences
 * runs.
 */
package com.welteno.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.garrenex.views.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WeltenoConnection extends AsyncTask<NameValuePair, Integer, JSONObject>{
	/**
	 * Action code from Methods, appended as a number to the base URL: for example USER_STATUS (3)
	 * makes the URL end in "apm-3".
	 */
	private final int action;	
	/**
	 * A value of zero or less stops onPostExecute from calling the listener. The listener-only
	 * constructors pass 1, and the action-only constructor leaves 0, so its result is dropped.
	 */
	private long requestCode;
	private ResponseListener<JSONObject> listener;
	ProgressDialog progressDialogue;

	/**
	 * Not final: setPersistentCookies replaces it with the sb_server_url string resource. Every
	 * request URL is this value plus the action, passed through ServerSetting.apply.
	 */
	private static String SB_SERVER_URL = "http://app.rewards.example/?cmd=apm-";

	private static final int timeoutSocket = 5000;
	private static final int timeoutConnection = 3000;
	
	/**
	 * Created once in the static block and shared by every task, so a cookie set by one response
	 * is sent with later requests.
	 */
	private static final DefaultHttpClient client;
	private ProgressDialog dialog;
	private boolean showDialog = false;
	
	/**
	 * Process-wide user state, written by loginUser and setUserStatus and reset by logoutUser.
	 */
	public static boolean loggedIn = false;
        public static Context applicationContext;
	public static String firstName = "";
	public static String userName = "";
	public static int welteno = 0; 
	public static int memberID = 0;
	public static int meterPercentage = 0;
        public static int currentVideoID;
        public static final String droidAppSecret = "YOUR_APP_SECRET";
	
	public WeltenoConnection(int aAction){
		action = aAction;
	}
	
	public  WeltenoConnection(int aAction, long aRequestCode, ResponseListener<JSONObject> callback){
		action = aAction;
		requestCode = aRequestCode;
		listener = callback;
	}
	
	/*
	 * Constructor that takes a listener and the context for it.
	 */
	public  WeltenoConnection(int aAction, long aRequestCode, ResponseListener<JSONObject> callback, Context mContext){
		action = aAction;
		requestCode = aRequestCode;
		listener = callback;
                // applicationContext is static, so this replaces the context used by every
                // instance and by the static helpers.
                applicationContext = mContext;
	}
	
	public  WeltenoConnection(int aAction, ResponseListener<JSONObject> callback){
		this(aAction, 1, callback);
	}
	
	/*
	 * Constructor that takes a listener and the context for it.
	 */
	public  WeltenoConnection(int aAction, ResponseListener<JSONObject> callback, Context mContext){
		this(aAction, 1, callback, mContext);
	}
	
	public void showDialog(boolean aShowDialog){
		showDialog = aShowDialog;
	}
	
        /**
         * Builds a fresh cookie store from every saved preference entry, scopes each cookie to the
         * host of the resolved server URL, and swaps it in for the client's store, so cookies the
         * client held before are dropped. An entry whose value is not a String fails the cast and
         * is skipped.
         */
        public static void setPersistentCookies(Context mContext) {
            applicationContext = mContext;
            BasicCookieStore cookieStore = new BasicCookieStore();
            SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences("PersistentCookies", Context.MODE_PRIVATE);
            SB_SERVER_URL = applicationContext.getString(R.string.sb_server_url);
            // The host is taken from the URL after ServerSetting.apply, so the cookies match the
            // host that requests actually go to.
            String serverHost = android.net.Uri.parse(com.garrenex.views.ServerSetting.apply(SB_SERVER_URL)).getHost();
            for (Map.Entry<String, ?> entry : appSharedPrefs.getAll().entrySet()) {
                try {
                    BasicClientCookie cookie = new BasicClientCookie(entry.getKey(), (String)entry.getValue());
                    cookie.setDomain(serverHost);
                    cookieStore.addCookie(cookie);
                } catch (Exception e) {

                }
            }
            client.setCookieStore(cookieStore);
        }
	
        @SuppressWarnings("deprecation")
	@Override
	protected JSONObject doInBackground(NameValuePair... params) {
		HttpPost method = null;
		JSONObject json = null;
		try {
                       method = new HttpPost(com.garrenex.views.ServerSetting.apply(SB_SERVER_URL + action));
			       // The NameValuePairs passed to execute become the form fields of the POST body.
			       method.setEntity(new UrlEncodedFormEntity(Arrays.asList(params)));
                  
				HttpResponse response = client.execute(method);
	          
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while((line = br.readLine())!= null ){
						sb.append(line).append("\n");
						System.out.println(statusCode);
					}
					// The body must parse as one JSON object. If it does not, the exception is
					// caught and json stays null.
					json = new JSONObject(sb.toString());
                                        System.out.println("json" + json.toString());
                                        /* Fetch the cookies and store on the phone*/
                                                       Header[] headers = response.getHeaders("Set-Cookie");
                                                       // Only Set-Cookie values containing "expires" are
                                                       // persisted, so session cookies live only in the
                                                       // client's store. For "sid=abc; expires=..." the
                                                       // part before ';' gives the key "sid" and the value
                                                       // "abc".
                                                       if(headers.length > 0) {
                                                               SharedPreferences.Editor editor = null;
                                                               for (int x = 0; x < headers.length; x++) {
                                                                       try {
                                                                       String persistCookieApp = headers[x].getValue();
                                                                       if (persistCookieApp.contains("expires")) {

                                                                               String persistCookie = persistCookieApp.split(";")[0];
                                                                               String words[] = persistCookie.split("=");
                                                                               if (editor == null) {
                                                                                       // The editor is opened lazily, at most once per
                                                                                       // response, on the first cookie worth persisting.
                                                                                       editor = applicationContext.getSharedPreferences("PersistentCookies", Context.MODE_PRIVATE).edit();
                                                                               }
                                                                               // The client has already applied this response's
                                                                               // cookies, so a name it no longer holds, for example
                                                                               // one set with a past expiry, is removed from
                                                                               // preferences rather than saved.
                                                                               if(containsCookie(words[0]))
                                                                                       editor.putString(words[0], words[1]);
                                                                               else
                                                                                       editor.remove(words[0]);
                                                                               // Commits after each cookie. A header with no '='
                                                                               // throws on words[1], is caught, and skips only that
                                                                               // header.
                                                                               editor.commit();
                                                                       }
                                                                       } catch (Exception e) {

                                                                       }
                                                               }
                                                       }

				}
		}catch(SocketException e){
			method.abort();
		}catch (Exception e){
			method.abort();
		}finally{
			// Runs on every path, so the connection is aborted after the body has been read as
			// well as after a failure.
			method.abort();
		}
		return json;
	}

	/**
	 * Matches on name alone across the client's current cookie store, ignoring domain and path,
	 * and returns false when the store holds no cookie of that name.
	 */
	public boolean containsCookie(String key) {
            boolean containsCookie = false;
            for (Cookie cookie:client.getCookieStore().getCookies()) {
                if (cookie.getName().equals(key))
                    return true;
            }
            return containsCookie;
	}


	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as lowercase hex, or
	 * "" if an exception occurs, for example on a null input.
	 */
	public static String createHashFromString(String str){
		String mHash = "";
		try {

			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.reset();
			mDigest.update(str.getBytes());
			mHash = new BigInteger(1,mDigest.digest()).toString(16);

			// BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints as
			// 31 characters and gets one '0' added back.
			while(mHash.length()<32) //40 for SHA-1, 32 for MD5, 128 for SHA-512
			{
				mHash = '0' + mHash;
			}
		}
		catch (Exception e) {
		}
		return mHash;
	}



	/*
	 * Overridden to show any dialog if necessary as a part of UI feedback.
	 */
	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cancellable, and it is skipped when no context has been
		// set.
		if(showDialog && applicationContext != null){
			dialog = ProgressDialog.show(applicationContext, "", 
			        "Loading...    ", true, true);
		}
	}

	/*
	 * Overridden to remove any dialog (if it was set) & trigger the listener. 
	 */
	@Override
	protected void onPostExecute(JSONObject result) {

		// The dialog is removed first, so it goes away even when the listener is not called.
		if(dialog!=null)
			dialog.cancel();

		// the listener is only notified if the task was not cancelled and a listener was given
		if(isCancelled() || requestCode <= 0 || listener == null)
			return;
		else listener.onResponse(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Receives the parsed reply on the UI thread, or null when the request failed.
	 */
	public interface ResponseListener<T> {
		public void onResponse(JSONObject response);
	}
        
	/* Sets the login details in the object */
	public static boolean loginUser(String fName, String uName, int sBucks, int mID, int towin, int currentCount){
		// A null name or a member ID of 0 counts as a failed login and leaves the other fields
		// untouched.
		if(fName==null||uName==null||mID==0){
			loggedIn = false;
			return false;
		}
		else{
			loggedIn = true;
			firstName = fName;
			userName = uName;
			welteno = sBucks;
			memberID = mID;
                        if(towin > 0){
                            // Integer percentage that truncates: current count 3 with 12 to win
                            // gives 300 / 12 = 25. A to-win value of zero or less stores -1.
                            meterPercentage = (currentCount * 100) / towin;
                        }
                        else meterPercentage = -1;
                        //store user details in shared preferences
                        SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
                        // Only the names, welteno and member ID are saved. The meter percentage
                        // lives in memory only.
                        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
                        prefsEditor.putString("firstName",firstName);
                        prefsEditor.putString("userName", userName);
                        prefsEditor.putInt("welteno", welteno);
                        prefsEditor.putInt("memberID", memberID);
                        prefsEditor.commit();
			return true;
		}
	}
        
        /**
         * A missing key or a value of the wrong type in the reply is caught and treated as a
         * failed login.
         */
        public static boolean loginUser(JSONObject response) {
            try {
                return loginUser(response.getString("first_name"), response.getString("user_name"), response.getInt("welteno"), response.getInt("member_id"), response.getInt("to_win"), response.getInt("current_count"));
            } catch (Exception e) {
                loggedIn = false;
                return false;
            }
	}
	
        /**
         * Restores the saved user only when the server reports a session and its member_id equals
         * the saved memberID. In every other case, including a parse error, the user is marked as
         * logged out.
         */
        public static boolean setUserStatus(JSONObject response) {
            try {
                        boolean sessionLoggedIn = response.getBoolean("logged_in");
                        if(sessionLoggedIn) {
                            int mID = response.getInt("member_id");
                            SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
                            if(mID == appSharedPrefs.getInt("memberID", 0)) {
                                firstName = appSharedPrefs.getString("firstName", "");
                                userName = appSharedPrefs.getString("userName", "");
                                welteno = appSharedPrefs.getInt("welteno", 0);
                                memberID = mID;
                                loggedIn = true;
                                int toWin = response.getInt("to_win");
                                if(toWin > 0){
                                    // Recomputed from the reply each time, using the same rule as
                                    // loginUser.
                                    meterPercentage = (response.getInt("current_count") * 100) / toWin;
                                }
                                else meterPercentage = -1;
                                return true;
                            }
                       
                        }
            } catch (Exception e) {
                
            }
            loggedIn = false;
            return false;
        }
        
	/**
	 * Clears the in-memory user and every "LoginInfo" entry. The cookies in the client and in
	 * "PersistentCookies" are left as they are.
	 */
	public static void logoutUser(){
		loggedIn = false;
		firstName = "";
		userName = "";
		welteno = 0; 
		memberID = 0;
		meterPercentage = 0;
                
                SharedPreferences settings = applicationContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.commit();
	}
        
        /**
         * Writes the new total to memory and to preferences together, so setUserStatus can restore
         * it later.
         */
        public static void setWelteno(int swags) {
            welteno = swags;
            SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            prefsEditor.putInt("welteno", welteno);
            prefsEditor.commit();
        }
        
        /**
         * A reply without current_welteno is ignored and the stored total stays unchanged.
         */
        public static void setWelteno(JSONObject response) {
            try {
                setWelteno(response.getInt("current_welteno"));
            } catch (Exception e) {
                
            }
        }
        
        /**
         * Adds a delta, which may be negative, to the current total and persists the result.
         */
        public static void addWelteno(int swags) {
            welteno = welteno + swags;
            SharedPreferences appSharedPrefs = applicationContext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
            prefsEditor.putInt("welteno", welteno);
            prefsEditor.commit();
        }
       
	/*
	 * Action codes appended to the server URL for the various requests.
	 */
	public static class Methods{
		public static final int LOGIN = 1;
		public static final int LOGOUT = 2;
		public static final int USER_STATUS = 3;
		public static final int REGISTER = 4;
		public static final int VALIDATE_USER = 5;
		public static final int VIDEO_REQUEST = 6;
		public static final int VIDEO_STATUS = 7;
		public static final int SECURITY_QUESTIONS = 8;
	}

	static{
		// Runs on class load, so the shared client exists before any task or static helper uses
		// it: 5 s socket read timeout, 3 s connect timeout.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                client = new DefaultHttpClient(httpParams);
	}
}
