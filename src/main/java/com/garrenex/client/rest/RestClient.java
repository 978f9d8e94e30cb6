/*
 * Sends a RestRequest through one shared asynchronous HTTP client, but only when its context is a
 * live Activity and the network is up. prepareCookieStore attaches a persistent cookie store to
 * that client once, and StopPendingRequests cancels the requests tied to a context.
 */
package com.garrenex.client.rest;

import android.app.Activity;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.garrenex.client.callbacks.NetworkErrorCallback;
import com.garrenex.client.utils.Lg;
import com.garrenex.client.utils.Utility;

public class RestClient {

	private static AsyncHttpClient sHttpClient = new AsyncHttpClient();
	public static PersistentCookieStore sCookieStore = null;

	/**
	 * Executes the rest Request
	 * 
	 * @param restReq
	 */
	public static void execute(final RestRequest restReq) {

		if (restReq.getContext() != null) {
			Context context = restReq.getContext();

			// A null context, a non-Activity context or a finishing Activity makes the call do
			// nothing, and no callback runs.
			if (context instanceof Activity && !((Activity) context).isFinishing()) {


				if (Utility.isNetworkAvailable(restReq.getContext())) {

					// HERE START CALLING THE URL
					Lg.i("Rest Request", "Calling - " + restReq.getUrl());
					sHttpClient.setTimeout(30000);

					// Runs before dispatch so the start time and any progress dialog exist before
					// the handler can fire.
					restReq.requestExecutionStarted();

					switch (restReq.getType()) {
					case GET:
						sHttpClient.get(context, restReq.getUrl(), restReq.getResponseHandler());
						break;
					case POST:
						sHttpClient.post(context, restReq.getUrl(), restReq.getmReqParams(), restReq.getResponseHandler());
						break;
					default:
						break;
					}

				} else {

					((Activity) restReq.getContext()).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only an Activity that implements NetworkErrorCallback is told the
							// network was lost.
							if (restReq.getContext() instanceof NetworkErrorCallback) {
								((NetworkErrorCallback) restReq.getContext()).onNetworkLost(false);
							}

						}
					});
				}
			}
		}

	}

	public static void prepareCookieStore(Context context) {
		if (sCookieStore == null) {
			// Built from the application context; later calls keep this first store.
			sCookieStore = new PersistentCookieStore(context.getApplicationContext());
			sHttpClient.setCookieStore(sCookieStore);
			Lg.e("RestClient", "new cookie store created and set to httpclient");
		}

	}

	public static void StopPendingRequests(Context context) {
		sHttpClient.cancelRequests(context, true);
		Lg.e("Rest Client", "All Pending Requests Cancelled !");
	}
}
