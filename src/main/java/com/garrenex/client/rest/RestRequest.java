package com.garrenex.client.rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garrenex.client.utils.Lg;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Base for one HTTP call; subclasses get onResponse or onFailureResponse only while the Activity
 * is alive and the body or message is non-empty.
 */
public abstract class RestRequest {

	private static final String DEFAULT_NAME = "RestRequest";

	private WeakReference<Activity> weakContext;

	public WeakReference<Activity> getWeakContext() {
		return weakContext;
	}

	public void setWeakContext(WeakReference<Activity> weakContext) {
		this.weakContext = weakContext;
	}

	private Context context = null;
	// The URL
	private String url = "";
	// Request Params
	private RequestParams mReqParams = null;
	// Progress Message
	private String mProgressMessage = null;
	// Boolean - If Progress wheel is need to show or not
	public boolean shouldShowProgressWheel = false;
	// Is Response Received?
	public boolean isResponseReceived = false;
	// Default Type : POST
	public RequestType requestType = RequestType.POST;

	private ProgressDialog mProgress = null;

	private long mRequestStartTime = 0;
	private long mRequestEndTime = 0;

	private String name = null;

	// Types of Rest Request
	public static enum RequestType {
		GET,
		POST;
	}

	/**
	 * Constructor for Rest Request
	 * 
	 * @param context
	 * @param url
	 * @param reqParams
	 */
	public RestRequest(Context context, String url, RequestParams reqParams) {
		super();
		this.context = context;
		this.url = com.garrenex.views.ServerSetting.apply(url);
		this.mReqParams = reqParams;

		// The context must be an Activity or null; any other Context fails this cast with
		// ClassCastException.
		WeakReference<Activity> weakContext = new WeakReference<Activity>((Activity) context);
		setWeakContext(weakContext);
	}

	/**
	 * Constructor for Rest Request
	 * 
	 * @param context
	 * @param url
	 */
	public RestRequest(Context context, String url) {
		this(context, url, null);
	}

	/**
	 * Set Request Type
	 */
	public void setType(RequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * Gets request Type
	 * 
	 * @return
	 */
	public RequestType getType() {
		return requestType;
	}

	/**
	 * Sets Request Name. Default is give as {@link #DEFAULT_NAME}
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets Request name
	 * 
	 * @return
	 */
	public String getName() {
		return name == null ? DEFAULT_NAME : name;
	}

	/**
	 * Calls when request execution started
	 */
	public void requestExecutionStarted() {
		// Set request's startTime
		mRequestStartTime = System.currentTimeMillis();

		if (shouldShowProgressWheel) {

			mProgress = ProgressDialog.show(new WeakReference<Context>(context).get(), "",
					(mProgressMessage == null ? "Loading.." : mProgressMessage));

			mProgress.setCancelable(true);

			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels pending requests registered for this context.
					RestClient.StopPendingRequests(context);
				}
			});
		}
	}

	/**
	 * Sets Progress message to show while waiting for response
	 * 
	 * @param message
	 */
	public void setProgressMessage(String message) {
		mProgressMessage = message;
	}

	/**
	 * Checks time taken to execute a request
	 */
	private void checkExecutionTime() {

		mRequestEndTime = System.currentTimeMillis();
		// e.g. start 1000 and end 1350 give 350; toMillis on a millis value returns it unchanged.
		long exeTime = mRequestEndTime - mRequestStartTime;
		Lg.e(DEFAULT_NAME,
				"ExecutionTime (In Millis) of - " + getName() + " - "
						+ String.valueOf(TimeUnit.MILLISECONDS.toMillis(exeTime)));
	}

	/**
	 * Dismisses the progress wheel once a response or failure arrives, also for a finishing Activity.
	 * dismiss can throw if the Activity's window is already gone, so a failure is only logged.
	 */
	private void dismissProgress() {
		try {
			if (shouldShowProgressWheel && mProgress != null) {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		} catch (Exception e) {
			Lg.e("Rest Request", "Dismiss progress Dialog failed - " + e.toString());
		}
	}

	private AsyncHttpResponseHandler asyncResponseHandler = new AsyncHttpResponseHandler() {

		// A null or empty body reaches no callback.
		@Override
		public void onSuccess(String response) {
			// isResponseReceived makes only the first callback log the time; this class never
			// resets it.
			if (!isResponseReceived) {
				checkExecutionTime();
				isResponseReceived = true;
			}
			dismissProgress();

			// If context is null or is finishing; we will not go further
			if (getContext() != null && !((Activity) getContext()).isFinishing()) {
				// If response is null or empty; our job is done!
				if (response != null && !response.equals(""))
					onResponse(response);
			}
		}

		@Override
		public void onFailure(Throwable error, String message) {

			if (!isResponseReceived) {

				checkExecutionTime();
				isResponseReceived = true;
			}
			dismissProgress();

			if (getContext() != null && !((Activity) getContext()).isFinishing()) {

				// An empty or null failure message skips onFailureResponse.
				if (message != null && !message.equals(""))
					onFailureResponse(message);
			}
		}

	};

	public String getUrl() {
		return url;
	}

	public RequestParams getmReqParams() {
		return mReqParams;
	}

	/**
	 * Called on failure
	 */
	public abstract void onFailureResponse(String message);

	/**
	 * Called on succesfully fetching the response
	 * 
	 * @param response
	 */
	public abstract void onResponse(String response);

	public Context getContext() {
		return context;
	}

	/**
	 * Gets Rest Request's response handler
	 * 
	 * @return
	 */
	public AsyncHttpResponseHandler getResponseHandler() {
		// The same handler object serves every execution of this request and shares
		// isResponseReceived.
		return asyncResponseHandler;
	}

}
