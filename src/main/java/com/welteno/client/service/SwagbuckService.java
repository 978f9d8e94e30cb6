package com.welteno.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.welteno.client.db.DBHelper;
import com.welteno.client.util.NotifyHandler;
import com.welteno.client.util.WelteNoUtils;
import com.garrenex.views.R;
import com.garrenex.views.WelteNoSplash;

import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Background service that polls the notification feed and posts a single status-bar notification
 * when the feed reports an update.
 */
public class SwagbuckService extends Service {

	private XMLReader xr;
	// Unique Identification Number for the Notification.
	// We use it on Notification start, and to cancel it.
	private final int  NOTIFICATION = 2001;
	private final String MSG_TITLE = "SB notification";
	private final String NOTIFY_URL = "https://player.rewards.example/mobile/tv_notification_beta.xml";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	private final long TIME_INTERVAL = 30*60*1000; //checking the status of update 30min interval
	private String videoUrl;

	

	private Timer giveNotification;
	private SharedPreferences notifyPreference;

	private String updateType;
	

	private NotificationManager mNM;
	
	private Context mContext;

	
	
	private DBHelper dbHelper;
		
	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNM.createNotificationChannel(new NotificationChannel(MSG_TITLE, MSG_TITLE, NotificationManager.IMPORTANCE_DEFAULT));
		mContext = this;
		
		dbHelper = new DBHelper(mContext);
		
		giveNotification = new Timer();
		// Periodically check the feed for updates.
		startNotifications();
	}

	private void startNotifications() {

		TimerTask beginPush = new TimerTask () {

			private String message;

			public void run() {				
				// Runs on the Timer's own thread, so the network read and parse stay off the main
				// thread. The update list is emptied before every fetch so entries from an earlier
				// run don't carry over. Every exception is caught, because one escaping run()
				// would end the Timer thread and stop all later checks.
				try {
					
					//delete the items from updateitemlist
					dbHelper.clearUpdateItemList();
					
					//start parsing the updates 
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					xr = sp.getXMLReader();
					// External entities are not resolved while parsing the remote feed.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					NotifyHandler notifyHandler = new NotifyHandler(mContext);
					xr.setContentHandler(notifyHandler);
					URL sourceUrl = new URL(com.garrenex.views.ServerSetting.apply(NOTIFY_URL));
					xr.parse(new InputSource(sourceUrl.openStream()));			
					
					// The outcome is read from the isUpdated flag and the NOTIFICATION
					// preferences, not from the handler object.
					if(WelteNoUtils.isUpdated){
						notifyPreference = mContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
						message = notifyPreference.getString("NOTIFY_MESSAGE",null);
						videoUrl = notifyPreference.getString("videoUrl",null);
						updateType = notifyPreference.getString("UPDATED","");
						// The fixed title goes in as sysMsg and serves as both ticker and title.
						// The stored message becomes the body text.
						showNotification("SB notification",message);
					}
				} catch (Exception e) {

				} 
			}	
		};
		// The first check runs 15 s after onCreate, then every 30 minutes from the scheduled
		// start.
		giveNotification.scheduleAtFixedRate(beginPush, 15000 , TIME_INTERVAL );

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {
		/**
		 * Lets a client bound in the same process call the service directly.
		 */
		SwagbuckService getService() {
			return SwagbuckService.this;
		}
	}
	
	
	private final IBinder mBinder = new LocalBinder();


	/**
	 * Show a notification about an update.
	 */
	private void showNotification(String sysMsg, String msgTitle) {
		// We use the same text for the ticker and the expanded notification title
		CharSequence text = sysMsg;

		// Set the icon, scrolling text and timestamp
		Notification notification = new Notification.Builder(this, MSG_TITLE).setSmallIcon(R.drawable.icon).setTicker(text)
				.setWhen(System.currentTimeMillis()).setContentTitle(sysMsg).setContentText(msgTitle).build();

		// The PendingIntent to launch our activity if the user selects this notification
		Intent intent = new Intent(this, WelteNoSplash.class);

		// Without a stored URL, the notification just opens the splash screen with no extras.
		if(videoUrl != null){
			intent.putExtra("videoUrl", videoUrl ); 
			intent.putExtra("state", "active"  ); 
			intent.putExtra("TYPE", updateType); 
		}
		// If the splash activity is already in the task, the activities above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_IMMUTABLE);
		// Set the info for the views that show in the notification panel.
		notification.contentIntent = contentIntent;
		// The fixed id keeps at most one notification. The old one is removed before the new one
		// is posted.
		mNM.cancel(NOTIFICATION);
		mNM.notify(NOTIFICATION, notification);
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system restarts the service after killing it, and onCreate then schedules a new
		// timer.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancel the persistent notification and the periodic check.
		mNM.cancel(NOTIFICATION);
		giveNotification.cancel();
		Toast.makeText(this, "SB Service Stopped", Toast.LENGTH_SHORT).show();
		
	}



}
