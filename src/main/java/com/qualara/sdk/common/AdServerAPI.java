/*
 * Sends HTTP requests to an ad server on background jobs submitted to JobRunner and reports
 * results through delegate callbacks. One instance shares its scheme and host (defaults, replaced
 * by values stored in SharedPreferences), a lazily created pooled HttpClient, the device-based
 * userId and a cached custom user-agent string. An ad request runs initiateAdRequest, then
 * buildRequestUrl, executeRequest, validateResponse and processResponse, and finally closeResponse
 * to release the connection. Click reports, pings of tracking URLs and plain URL loads reuse
 * executeRequest. The cookie helpers filter the client's cookie store against a URL and look for a
 * cookie carrying userId.
 */
package com.qualara.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.util.JobRunner;
import com.qualara.sdk.util.RLog;
import com.qualara.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdServerAPI {
	protected static final String AD_SERVER_HOST = "ads.geornmd.net";
	static final String AD_SERVER_SCHEME = "http";
	public static final int API_VERSION = 3;
	public static final String API_VERSION_PARAM = "v";
	public static final int CAPABILITY_LEVEL = 3;
	public static final String CAPABILITY_LEVEL_PARAM = "cl";
	private static final String TEST_APPID = "55";
	/**
	 * Used as both the per-route and the total pool limit, so at most five requests share the
	 * client at once and any further request waits for a free pooled connection.
	 */
	private static final int HTTP_MAX_CONNECTIONS = 5;
	/**
	 * Five seconds in milliseconds, applied to both the connect timeout and the socket read
	 * timeout.
	 */
	private static final int HTTP_TIMEOUT = 5 * 1000;
	/**
	 * A longer click label is cut to its first 30 characters before URL encoding; a 45-character
	 * label sends only characters 0 to 29.
	 */
	public static final int MAX_EVENT_LABEL_LENGTH = 30;
	/**
	 * Created on first use by getHttpClient or replaced via setHttpClient; the cookie helpers read
	 * this field directly and cast it to DefaultHttpClient.
	 */
	private HttpClient httpClient;
	private final String userId;
	/**
	 * Built once by getRnmdUserAgent and reused for every later request, so later changes to the
	 * app id or test mode do not reach it.
	 */
	private String rnmdUserAgent;
	private String scheme=AD_SERVER_SCHEME;
	private String host=AD_SERVER_HOST;
	private Context context;

	private static final String SECRET_SDK_PREFS = "rnmdSDKPrefs";

	/**
	 * Without a Context, userId is the fixed string "DROIDtest", scheme and host keep their
	 * defaults and no location detection starts.
	 */
	public AdServerAPI() {
		userId = String.format("%stest", "DROID");
	}

	public AdServerAPI(Context context) {

		// Host resolution runs first so that baseUrl already reflects any stored override.
		resetAdHost(context);

		this.context =context;

		// The device id is later sent as the "user" header and compared with cookie values.
		userId = Util.getUdid(context);

		// Start detecting location only when the location permission is available.
		if (RhythmLocationManager.checkLocationPermission(context)) {
			RhythmLocationManager.instance.startDetection(context);
		}
	}

	/**
	 * Blank or whitespace-only stored values are ignored. Values go into locals and reach the
	 * fields only at the end, so if reading fails the fields get whatever was read before the
	 * failure and defaults for the rest.
	 */
	public void resetAdHost(Context context){
		String scheme = AD_SERVER_SCHEME;
		String host = AD_SERVER_HOST;
		try {
			// We always need an adserver
			SharedPreferences secretSharedPrefs = context.getSharedPreferences(SECRET_SDK_PREFS, Context.MODE_PRIVATE);
			String schemePref = secretSharedPrefs.getString("RhythmSDKAdScheme", null);
			if (schemePref != null && !schemePref.trim().equals("")) {
				scheme = schemePref;
			}
			String hostPref = secretSharedPrefs.getString("rnmdAdServer", null);
			if (hostPref != null && !hostPref.trim().equals("")) {
				host = hostPref;
			}
		}
		catch (Exception e) {
			RLog.d("error getting adserver host");
		}
		this.scheme = scheme;
		this.host = host;
	}

	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();

		// Set basic connection params
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
		// Pooled connections are reused without a liveness probe before each request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		// Set the number of connections per route
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
			@Override public int getMaxForRoute(HttpRoute httpRoute) { return HTTP_MAX_CONNECTIONS; }
		});
		ConnManagerParams.setMaxTotalConnections(params, HTTP_MAX_CONNECTIONS);

		// Turn off automatic redirects and authentication
		HttpClientParams.setAuthenticating(params, false);
		// With redirects off, a 3xx reply reaches the caller unchanged; validateResponse then
		// reports it as unexpectedStatus.
		HttpClientParams.setRedirecting(params, false);

        // Set the allowed schemes
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe manager is needed because jobs on JobRunner threads run requests
        // concurrently through this one client.
        ClientConnectionManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // Create and return the new HTTP client using the configured connection manager and HttpParams
		return new DefaultHttpClient(connManager, params);
	}

	/**
	 * Checks for null outside and again inside the lock, so the client is normally created only
	 * once even when several jobs ask for it together.
	 */
	public HttpClient getHttpClient()
	{
		if (httpClient==null)
		{
			synchronized (this) {
				if (httpClient==null) {
					httpClient=createHttpClient();
				}

			}

		}

		return httpClient;
	}

	/**
	 * A client that is not a DefaultHttpClient makes the cookie helpers' cast throw, which they
	 * catch, returning null or false.
	 */
	public void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}

	public List<Cookie> getCookies(String url) {
		return null;

	}

	/**
	 * Removes from the store's list each cookie with no domain, whose domain is not a
	 * case-insensitive suffix of the URL host, whose path is not a prefix of the URL path, or that
	 * has expired. If no survivor has a domain equal to host and a value equal to userId, it
	 * appends a cookie named with the URL, valued userId and scoped to host. Host a.b.c keeps
	 * domain b.c. Any Throwable gives null.
	 */
	public List<Cookie> getCookies(String url, String host) {
		try {
			Uri u = Uri.parse(url);
			DefaultHttpClient hc = (DefaultHttpClient)httpClient;

			List<Cookie> cookies = hc.getCookieStore().getCookies();
			ListIterator<Cookie> iter = cookies.listIterator();

			boolean udidFound = false;

			while (iter.hasNext()) {
				Cookie c = iter.next();
				RLog.e("Name = %s, Domain=%s, Value=%s", c.getName(), c.getDomain(), c.getValue());
				// Dropping null domains first matters because the later checks call toLowerCase on
				// the domain.
				if (c.getDomain() == null){
					iter.remove();
					continue;
				}

				if (!u.getHost().toLowerCase().endsWith(c.getDomain().toLowerCase())){
					iter.remove();
					continue;
				}

				if (c.getPath()!=null && !u.getPath().startsWith(c.getPath())) {
					iter.remove();
					continue;
				}

				if (c.isExpired(new Date())) {
					iter.remove();
					continue;
				}

				// Only cookies that passed every filter can set the flag.
				if (c.getDomain().equalsIgnoreCase(host) && c.getValue().equalsIgnoreCase(userId)) {
					udidFound = true;
				}
			}


			if (!udidFound) {
				RLog.e("Adding UDID as Cookie");
				BasicClientCookie udid = new BasicClientCookie(url, userId);
				udid.setDomain(host);
				cookies.add(udid);
			}


			return cookies;
		}
		catch (Throwable t) {
			RLog.w(t, "Failed to get cookies for " + url);
			return null;
		}
	}


	/**
	 * Applies the same checks as getCookies, but a cookie whose domain does not match the URL host
	 * is only skipped, not removed. Returns whether a surviving cookie has domain host and value
	 * userId; after an exception it returns what was found before it.
	 */
	public boolean checkUdidInCookies(String url, String host) {
		boolean udidFound = false;
		try {
			Uri u = Uri.parse(url);
			DefaultHttpClient hc = (DefaultHttpClient)httpClient;

			List<Cookie> cookies = hc.getCookieStore().getCookies();
			ListIterator<Cookie> iter = cookies.listIterator();

			while (iter.hasNext()) {
				Cookie c = iter.next();
				RLog.e("Domain = %s,  Host = %s", c.getDomain(), host);
				RLog.e("Name = %s, Domain=%s, Value=%s", c.getName(), c.getDomain(), c.getValue());
				if (c.getDomain() == null){
					RLog.e("Removing cookie since Domain is null");
					iter.remove();
					continue;
				}

				if (!u.getHost().toLowerCase().endsWith(c.getDomain().toLowerCase())){
					RLog.e("Removing cookie since host ends with domain Host = %s, Domain = %s", u.getHost().toLowerCase(), c.getDomain());
					continue;
				}

				if (c.getPath()!=null && !u.getPath().startsWith(c.getPath())) {
					RLog.e("Removing cookie since cookie path is not correct URI Path = %s, Cookie Path = %s", u.getPath(), c.getPath());
					iter.remove();
					continue;
				}

				if (c.isExpired(new Date())) {
					iter.remove();
					continue;
				}

				if (c.getDomain().equalsIgnoreCase(host) && c.getValue().equalsIgnoreCase(userId)) {
					udidFound = true;
				}
			}
		}
		catch (Throwable t) {
			RLog.w(t, "Failed to get cookies for " + url);
		}
		return udidFound;
	}


	/**
	 * Turns every '-' into '_', so "my-app" becomes "my_app"; null is returned unchanged.
	 */
	private String removeDashes(String s) {
		if (s == null) {
			return s;
		}
		return s.replace('-', '_');
	}

	/**
	 * The value is a fixed prefix, then the app id with dashes replaced, a hyphen, and the SDK
	 * version stripped to digits and dots; version "2.1.0-beta" becomes "2.1.0".
	 */
	private String getRnmdUserAgent() {
		if (rnmdUserAgent==null) {
			synchronized (this) {
				if (rnmdUserAgent==null) {
					String appId=removeDashes(getAppId());
					RLog.d("AdServerAPI appId for X-rnmd-ua is %s", removeDashes(getAppId()));
					rnmdUserAgent = "RhythmSDK-"+appId+"-"+AdParameters.getVersion().replaceAll("[^\\d\\.]","");
				}
			}
		}

		return rnmdUserAgent;
	}

	/**
	 * In test mode the fixed test id is used; otherwise the configured id, which may be null, a
	 * case initiateAdRequest rejects.
	 */
	private String getAppId() {
		return AdParameters.isTestMode()?TEST_APPID:AdParameters.getAppId();
	}

	/**
	 * Supplies the ad request path: targeting and extra parameters for buildRequestUrl, the
	 * User-Agent for executeRequest, and setAdDataType receives the result of validateResponse.
	 */
	public interface AdServerDelegate extends AsyncLoadDelegate {
		public String getTargeting();
		public String getAdRequestParameterString();
		public void setAdDataType(AdDataType adDataType);
		public String getUserAgent();
	}

	public interface AsyncLoadDelegate {
		public void dataLoaded(InputStream adData);
		public void dataNotLoaded(ErrorCode errorCode);
	}

	/**
	 * Holds a URL string, a GET or POST flag and an isRhythm flag; isRhythm decides whether
	 * executeRequest adds the user and custom headers and which loop of executeUrls sends the URL.
	 * Both factories set isRhythm to true.
	 */
	public static class URL {
		private String string;
		private boolean isGet = true;
		private boolean isRhythm = true;

		public URL(String string, boolean isGet, boolean isRhythm) {
			this.string = string;
			this.isGet = isGet;
			this.isRhythm = isRhythm;
		}

		public static URL createGet(String string) {
			return new URL(string, true, true);
		}

		public static URL createPost(String string) {
			return new URL(string, false, true);
		}

		public String getString() {
			return string;
		}

		public void setString(String string) {
			this.string = string;
		}

		public boolean isRhythm() {
			return this.isRhythm;
		}
	}

	/**
	 * noAd marks status 204, unexpectedStatus any other non-200 status, noContentType a missing
	 * header, unexpectedContentType an unknown type, and serverError any exception during a
	 * request.
	 */
	public enum ErrorCode {
		noAd,
		unexpectedStatus,
		noContentType,
		unexpectedContentType,
		serverError
	}

	public enum AdDataType {
		html,
		xml
	}

	protected String baseUrl() {
		return com.garrenex.views.ServerSetting.apply(String.format("%s://%s", scheme, host));
	}

	/**
	 * Null values add nothing. The value is URL-encoded, the name is not. The leading "&" fits
	 * because every query built here already starts with appId.
	 */
	void appendParameter(StringBuilder builder, String name, String value) {
		if (value != null) {
			builder.append("&");
			builder.append(name);
			builder.append("=");
			builder.append(Util.urlEncode(value));
		}
	}

	/**
	 * The result looks like base + "/getAds?appId=<id>&cl=3", followed by any present t, g, z, ac,
	 * dob, lat and lon, then the delegate's raw extra string. The app id itself is not encoded.
	 */
	String buildRequestUrl(AdServerDelegate delegate) {
		StringBuilder builder = new StringBuilder(baseUrl());
		builder.append("/getAds?appId=");
		builder.append(getAppId());
		builder.append("&cl=");
		builder.append(CAPABILITY_LEVEL);

		appendParameter(builder, "t", delegate.getTargeting());
		appendParameter(builder, "g", AdParameters.getGender() != null ? AdParameters.getGender().name() : null);
		appendParameter(builder, "z", AdParameters.getPostalCode());
		appendParameter(builder, "ac", AdParameters.getAreaCode());

		Calendar cal = AdParameters.getBirthday();
		if (cal != null) {
			// Calendar months start at 0, so January's 0 becomes "01"; the date is zero-padded to
			// eight digits as year, month, day.
			builder.append(String.format("&dob=%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		}
		// Coordinates are added only with location permission and only if a last location exists.
		if (RhythmLocationManager.hasLocationPermission()) {
			Location loc = RhythmLocationManager.instance.getLastLocation();
			if (loc != null) {
				builder.append("&lat=");
				builder.append(loc.getLatitude());
				builder.append("&lon=");
				builder.append(loc.getLongitude());
			}
		}

		// Appended unencoded, so the delegate's string must carry its own leading "&" and
		// encoding.
		String s = delegate.getAdRequestParameterString();
		if (s != null) {
			builder.append(s);
		}

		return builder.toString();
	}

	/**
	 * Sets headers and runs the request on the shared client, returning the response without
	 * checking it; callers must pass it to closeResponse. The User-Agent comes from the delegate
	 * or, with no delegate, from Util if available. The user and custom headers are added only
	 * when setHeaders, the URL's isRhythm flag, is true.
	 */
	private HttpResponse executeRequest(HttpRequestBase httpRequest, boolean setHeaders, AdServerDelegate delegate) throws IOException {
		// A random number from 0 to 9999 only pairs the "executing" and "received" log lines of
		// one request.
		int reqId = (int)(10000 * Math.random());
		RLog.d("(%d) Executing URL isRhythm = %s : %s", reqId, setHeaders, httpRequest.getURI().toString());

		if (delegate != null) {
			httpRequest.addHeader(new BasicHeader("User-Agent", delegate.getUserAgent()));
		}
		else {
			RLog.e("delegate is null........ so not adding user_agent to it");
			String userAgent = Util.getUserAgent();
			if (userAgent != null) {
				RLog.e("delegate is null........ so adding user_agent to it by Util %s", userAgent);
				httpRequest.addHeader(new BasicHeader("User-Agent", userAgent));
			}
		}

		if (setHeaders) {
			httpRequest.addHeader(new BasicHeader("user", userId));
			httpRequest.addHeader(new BasicHeader("X-rnmd-ua", getRnmdUserAgent()));
		}
		httpRequest.addHeader(new BasicHeader("Cache-Control", "no-transform"));
		// Asking for gzip relies on processResponse unwrapping bodies whose Content-Encoding is
		// gzip.
		httpRequest.addHeader(new BasicHeader("Accept-Encoding", "gzip"));

		HttpResponse httpResponse = getHttpClient().execute(httpRequest);
		RLog.d(" - (%d) response received", reqId);
		return httpResponse;
	}

	/**
	 * Consuming the entity returns its connection to the pool; with only five pooled connections,
	 * responses left open would make later requests wait.
	 */
	protected void closeResponse(HttpResponse response) {
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (Throwable t) {
					RLog.d(t, "problem closing http connection");
				}
			}
		}
	}

	protected HttpResponse executeRequest(URL url, AdServerDelegate delegate) throws IOException {
		// A POST gets no body; all parameters travel in the query string.
		HttpRequestBase httpRequest = url.isGet ? new HttpGet(url.string) : new HttpPost(url.string);
		return executeRequest(httpRequest, url.isRhythm, delegate);
	}

	/**
	 * Checks in order: 204, any other non-200, a missing Content-Type, then substring matching, so
	 * "text/html; charset=utf-8" gives html. On every failure it calls dataNotLoaded itself and
	 * returns null, so callers must not report the failure again.
	 */
	AdDataType validateResponse(HttpResponse httpResponse, AdServerDelegate delegate) {
		AdDataType adDataType = null;

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		Header contentType = httpResponse.getFirstHeader("Content-Type");
		if (statusCode == HttpStatus.SC_NO_CONTENT) {
			delegate.dataNotLoaded(ErrorCode.noAd);
		}
		else if (statusCode != HttpStatus.SC_OK) {
			RLog.e("AdServer error: unexpected server status of %d", httpResponse.getStatusLine().getStatusCode());
			delegate.dataNotLoaded(ErrorCode.unexpectedStatus);
		}
		else if (contentType == null) {
			RLog.e("AdServer error: no content type");
			delegate.dataNotLoaded(ErrorCode.noContentType);
		}
		else {
			if (contentType.getValue().indexOf("text/html") != -1 ||
					contentType.getValue().indexOf("application/vnd.wap.xhtml+xml") != -1) {
				adDataType = AdDataType.html;
			}
			else if (contentType.getValue().indexOf("text/xml") != -1 ||
					contentType.getValue().indexOf("application/xml") != -1) {
				adDataType = AdDataType.xml;
			}
			else {
				RLog.e("AdServer error: unexpected content type of %s", contentType.getValue());
			}

			if (adDataType == null) {
				delegate.dataNotLoaded(ErrorCode.unexpectedContentType);
			}
		}

		return adDataType;
	}

	/**
	 * Wraps the stream in GZIPInputStream only when Content-Encoding equals "gzip" exactly,
	 * case-sensitive. In initiateAdRequest, closeResponse runs once this returns, so the delegate
	 * must finish reading inside dataLoaded.
	 */
	void processResponse(HttpResponse httpResponse, AsyncLoadDelegate delegate) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		InputStream content = entity.getContent();
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null && contentEncoding.getValue().equals("gzip")) {
			content = new GZIPInputStream(content);
		}

		delegate.dataLoaded(content);
	}

	/**
	 * The app id check throws on the caller's thread; everything else runs on a job. setAdDataType
	 * also receives null when validation fails, and any Throwable is reported as serverError.
	 */
	public void initiateAdRequest(final AdServerDelegate delegate) {
		if (getAppId() == null) {
			throw new IllegalStateException("Attempted to request an ad without first setting an appId - please call AdParameters.setAppId() or AdParameters.setTestMode(true)");
		}

		JobRunner.instance.submit(new Runnable() {
			public void run() {
				String urlString = buildRequestUrl(delegate);
				HttpResponse httpResponse = null;
				try {
					httpResponse = executeRequest(URL.createGet(urlString), delegate);
					AdDataType adDataType = validateResponse(httpResponse, delegate);
					delegate.setAdDataType(adDataType);
					if (adDataType != null) {
						processResponse(httpResponse, delegate);
					}
				} catch (Throwable t) {
					RLog.e(t, "AdServer error");
					delegate.dataNotLoaded(ErrorCode.serverError);
				} finally {
					closeResponse(httpResponse);
				}
			}
		});
	}


	/**
	 * Sends a POST to /adClicked with requestId, id and v=3, an action code unless the type is
	 * none, and the truncated, encoded label if given. requestId and id are appended unencoded.
	 * With no delegate, the User-Agent comes from Util; failures are only logged.
	 */
	public void reportClick(final String requestId, final String id, final ClickHandler.ClickEventType clickType, final String eventLabel) {
		JobRunner.instance.submit(new Runnable() {
			public void run() {
				HttpResponse httpResponse = null;
				try {
					StringBuilder url = new StringBuilder(baseUrl());
					url.append("/adClicked?requestId=");
					url.append(requestId);
					url.append("&id=");
					url.append(id);
					url.append("&");
					url.append(API_VERSION_PARAM);
					url.append("=");
					url.append(API_VERSION);
					if (clickType != ClickHandler.ClickEventType.none) {
						url.append("&action=");
						url.append(clickType.getCode());
					}
					if (eventLabel != null) {
						String truncated = eventLabel.length() > MAX_EVENT_LABEL_LENGTH ? eventLabel.substring(0, MAX_EVENT_LABEL_LENGTH) : eventLabel;
						url.append("&label=");
						url.append(Util.urlEncode(truncated));
					}

					httpResponse = executeRequest(URL.createPost(url.toString()), null);
				} catch (Throwable t) {
					RLog.e(t, "Error during click report");
				} finally {
					closeResponse(httpResponse);
				}
			}
		});
	}

	/**
	 * In one job, the first loop sends only the first URL whose isRhythm is true and ignores any
	 * later ones; the second loop then sends every URL whose isRhythm is false, in order, logging
	 * each failure and moving on. A null iterable submits nothing.
	 */
	public void executeUrls(final Iterable<URL> urls) {
		if (urls != null) {
			JobRunner.instance.submit(new Runnable() {
				public void run() {
					for (URL url: urls) {
						if (url.isRhythm() == false) {
							continue;
						}
						HttpResponse httpResponse = null;
						try {
							httpResponse = executeRequest(url, null);
						} catch (Throwable t) {
							RLog.e(t, "Error pinging %s", url);
						} finally {
							closeResponse(httpResponse);
						}
						break;
					}

					for (URL url: urls) {
						if (url.isRhythm() == true) {
							continue;
						}
						HttpResponse httpResponse = null;
						try {
							httpResponse = executeRequest(url, null);
						} catch (Throwable t) {
							RLog.e(t, "Error pinging %s", url);
						} finally {
							closeResponse(httpResponse);
						}
					}
				}
			});
		}
	}

	/**
	 * Sends a GET with the user and custom headers and passes the body straight to processResponse
	 * with no status or content-type check; any failure is reported as serverError. A null url
	 * starts no job and triggers no callback.
	 */
	public void loadUrl(final String url, final AsyncLoadDelegate delegate) {
		if (url != null) {
			JobRunner.instance.submit(new Runnable() {
				public void run() {
					try {
						HttpResponse httpResponse = executeRequest(URL.createGet(url), null);
						processResponse(httpResponse, delegate);
					} catch (Throwable t) {
						RLog.e(t, "Error loading %s", url);
						delegate.dataNotLoaded(ErrorCode.serverError);
					}
				}
			});
		}
	}
}
