package com.qualara.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.qualara.sdk.common.BaseTakeoverView;
import com.qualara.sdk.common.TransitionActivity;
import com.qualara.sdk.util.ActivityIPCHelper;
import com.qualara.sdk.util.RLog;

/**
 * Hosts a takeover view full screen. The starter hands over, through ActivityIPCHelper under the
 * intent's IPC_KEY, the view's class, the request id, the ad id and a Runnable run once the view
 * is dismissed (or null); the view then reads the rest of the intent in setup().
 */
public class RhythmActivity extends TransitionActivity {

	private Runnable onDismiss;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object[] params = ActivityIPCHelper.getParams(getIntent().getStringExtra(ActivityIPCHelper.IPC_KEY));
		if (params == null) {
			// the parameters are read once: nothing to show again
			finish();
			return;
		}
		try {
			Class<? extends BaseTakeoverView> viewClass = (Class<? extends BaseTakeoverView>) params[0];
			BaseTakeoverView view = viewClass.getConstructor(Activity.class, String.class, String.class)
					.newInstance(this, (String) params[1], (String) params[2]);
			onDismiss = (Runnable) params[3];
			view.setup(getIntent());
			setContentView(view);
			view.requestFocus();
			transitionListener = view;
		} catch (ReflectiveOperationException e) {
			RLog.e(e, "Cannot show the takeover view");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && onDismiss != null) {
			onDismiss.run();
		}
	}
}
