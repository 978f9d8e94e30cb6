package com.welteno.client.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welteno.client.db.DBHelper;
import com.welteno.client.vo.Details;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the notification feed:
 * <pre>
 * &lt;notification type="..." message="..." videoUrl="..."&gt;
 *   &lt;video title="..." url="..." description="..." thumbnail="..." category="..."/&gt; ...
 * &lt;/notification&gt;
 * </pre>
 * A non-empty type means an update: it goes with the message and the video URL into the
 * "NOTIFICATION" preferences (UPDATED, NOTIFY_MESSAGE, videoUrl) and sets WelteNoUtils.isUpdated.
 * Each video is marked updated in the database (updateId 1), added when it is new.
 */
public class NotifyHandler extends DefaultHandler {

	private final Context mContext;
	private final DBHelper dbHelper;
	private String updateType;
	private String message;
	private String videoUrl;

	public NotifyHandler(Context context) {
		mContext = context;
		dbHelper = new DBHelper(context);
	}

	@Override
	public void startDocument() {
		WelteNoUtils.isUpdated = false;
		updateType = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("notification".equals(name)) {
			updateType = attributes.getValue("type");
			message = attributes.getValue("message");
			videoUrl = attributes.getValue("videoUrl");
		} else if ("video".equals(name)) {
			Details video = new Details();
			video.title = attributes.getValue("title");
			video.videoUrl = attributes.getValue("url");
			video.description = attributes.getValue("description");
			video.imageName = attributes.getValue("thumbnail");
			video.category = attributes.getValue("category");
			video.updateId = 1;
			if (video.videoUrl == null)
				return;
			if (dbHelper.isVideoExist(video.videoUrl))
				markUpdated(video.videoUrl);
			else
				dbHelper.addItemDetails(video);
		}
	}

	@Override
	public void endDocument() {
		if (updateType == null || updateType.length() == 0)
			return;
		mContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE).edit()
				.putString("UPDATED", updateType)
				.putString("NOTIFY_MESSAGE", message)
				.putString("videoUrl", videoUrl)
				.commit();
		WelteNoUtils.isUpdated = true;
	}

	private void markUpdated(String url) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("update itemdetails set updateId=1 where videourl=?", new Object[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBHelper.safeCloseDataBase(db);
		}
	}
}
