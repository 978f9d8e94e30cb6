package com.garrenex.views;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.garrenex.api.rss.RssReader;
import com.garrenex.client.dao.RssItem;
import com.welteno.api.WeltenoConnection;
import com.welteno.client.db.DBHelper;
import com.welteno.client.util.WelteNoUtils;
import com.welteno.client.vo.Channel;
import com.welteno.client.vo.ChannelList;

import org.json.JSONObject;

/**
 * The older version's splash, and the update notification's target: restores the session cookies,
 * makes the database, reads the channel list into app storage, asks the server whether the user is
 * still logged in (action 3), then opens VideoStoreActivity (on the channel of the notice's video,
 * "videoUrl"), or NotifyUpdateActivity when the notice is of type "list".
 */
public class WelteNoSplash extends Activity {

	private static final String CHANNEL_LIST_URL = "http://rss.example/mobile/startrssios2x2014.xml";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welteno_splash);
		WeltenoConnection.setPersistentCookies(this);
		new Prepare().execute();
	}

	/** Makes the database and stores the channel list; the result is an error message, or null. */
	private class Prepare extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				new DBHelper(WelteNoSplash.this).createDataBase();
			} catch (Exception e) {
				return "The video database could not be prepared";
			}
			if (!WelteNoUtils.checkNetworkStatus(WelteNoSplash.this))
				return "No network connection, unable to load";
			ChannelList list = new ChannelList();
			try {
				for (RssItem item : new RssReader(CHANNEL_LIST_URL).getItems()) {
					Channel channel = new Channel();
					channel.channelName = item.getTitle();
					channel.channelUrl = item.getLink();
					channel.thumbnailUrl = item.getThumbUrl();
					list.channelList.add(channel);
				}
				if (list.channelList.isEmpty())
					return "The server cannot be reached. Please try again later";
				list.seriliseChannelList(WelteNoSplash.this);
			} catch (Exception e) {
				return "The server cannot be reached. Please try again later";
			}
			WelteNoUtils.firstCategory = list.channelList.get(0).channelName;
			return null;
		}

		@Override
		protected void onPostExecute(String error) {
			if (error != null) {
				WelteNoUtils.showAlertAndFinish(WelteNoSplash.this, getString(R.string.app_name), error);
				return;
			}
			new WeltenoConnection(WeltenoConnection.Methods.USER_STATUS, new WeltenoConnection.ResponseListener<JSONObject>() {
				public void onResponse(JSONObject response) {
					if (response != null)
						WeltenoConnection.setUserStatus(response);
					open();
				}
			}, WelteNoSplash.this).execute();
		}
	}

	private void open() {
		Intent notice = getIntent();
		Intent next = new Intent(this, "list".equals(notice.getStringExtra("TYPE")) ? NotifyUpdateActivity.class
				: VideoStoreActivity.class);
		if (notice.getStringExtra("videoUrl") != null)
			next.putExtra("videoUrl", notice.getStringExtra("videoUrl"));
		startActivity(next);
		finish();
	}
}
