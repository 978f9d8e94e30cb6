/*
 * Keeps a local SQLite database file on external storage and reads and writes video items,
 * favorites, channels and saved search results in it. createDataBase has to run first: it copies
 * the packaged asset to the external path when no database can be opened there. After that, each
 * helper opens its own connection through the overridden getReadableDatabase or
 * getWritableDatabase, which open that fixed path directly, and closes it in a finally block. Most
 * methods catch and print exceptions and then return an empty list, null, zero or false instead of
 * throwing. Favorites and search results are stored as video URLs and joined back to itemdetails
 * on videourl.
 */
package com.welteno.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.welteno.client.vo.Channel;
import com.welteno.client.vo.Details;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Connections come from the external file path, not from the helper's internal database directory,
 * so the schema is whatever the asset file holds.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Used only to reach the packaged asset in copyDataBase.
	 */
	private final Context myContext;
	/**
	 * Set only by openDataBase and closed in close(); the query and update methods below open and
	 * close their own connections and never touch it.
	 */
	private SQLiteDatabase myDataBase;
	/**
	 * Category excluded by getChannelName and getVideoDetails; it is concatenated into the SQL as
	 * a quoted literal, not bound as a parameter.
	 */
	private final String FEATURED="featured";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		// The name and version go to SQLiteOpenHelper, but the overrides below open the external
		// file themselves, so the onCreate and onUpgrade hooks are not reached through them.
		super(context, "welteno.sqlite", null, 1);
		this.myContext = context;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// An open that fails for any reason, whether the file is missing or unreadable, counts as
		// absent and triggers a fresh copy over that path.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// FileOutputStream does not create parent directories, so the directory tree must
			// exist before copyDataBase opens its output file.
			new File(Environment.getExternalStorageDirectory()
					+ "/Android/data/com.welteno.client/files").mkdirs();

			copyDataBase();
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = Environment.getExternalStorageDirectory()
					+ "/Android/data/com.welteno.client/files/welteno.sqlite";
			// A missing file or one that is not a valid database makes openDatabase throw
			// SQLiteException; the empty catch leaves checkDB null, and that null is what signals
			// "absent".
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {
		}

		if (checkDB != null) {

			// The probe connection is only a test and is closed right away; callers open their own
			// connections later.
			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the database
	 * path on external storage, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(
				"welteno.sqlite");

		// Path to the just created empty db
		String outFileName = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.welteno.client/files/welteno.sqlite";

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
		// actually read, so a short final chunk such as 300 of 1024 is not padded.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Read-only, and kept in the field so close() can release it; it throws if createDataBase has
	 * not put the file in place yet.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.welteno.client/files/welteno.sqlite";
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	/**
	 * Each call opens a new read-only connection that the caller owns and must close; nothing is
	 * cached or shared between calls.
	 */
	@Override
	public final SQLiteDatabase getReadableDatabase() {
		String myPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.welteno.client/files/welteno.sqlite";
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
		return myDataBase;
	}

	/**
	 * Same as getReadableDatabase but read-write; every writer below calls it once per operation
	 * and closes the result in its finally block.
	 */
	@Override
	public final SQLiteDatabase getWritableDatabase() {
		String myPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.welteno.client/files/welteno.sqlite";
		SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return myDataBase;
	}

	/**
	 * Releases the connection from openDataBase first, then whatever the parent helper holds.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Left empty because the tables come prebuilt in the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Checks for null and for an already-closed cursor, so finally blocks can call it
	 * unconditionally even when the query never ran.
	 */
	public static void safeCloseCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

	/**
	 * Likewise tolerates a null or closed connection, for the case where opening the database
	 * itself threw.
	 */
	public static final void safeCloseDataBase(SQLiteDatabase db) {

		if (db != null && db.isOpen()) {
			db.close();
		}

	}

	/**
	 * insertOrThrow raises on a constraint failure; it is caught and printed, so the item is
	 * silently not stored.
	 */
	public synchronized void addItemDetails(Details itemdetail) {

		SQLiteDatabase db = null;
		try {

			db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("title", itemdetail.title);
			initialValues.put("videourl", itemdetail.videoUrl);
			initialValues.put("description", itemdetail.description);
			initialValues.put("tmbnailurl", itemdetail.imageName);
			initialValues.put("updateId", itemdetail.updateId);
			initialValues.put("category", itemdetail.category);
			db.insertOrThrow("itemdetails", null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}

	}

	/**
	 * Empties itemdetails across every category; favoriteItem and searchItem rows are left in
	 * place, but their joins then find nothing.
	 */
	public void deleteItemDetails() {

		SQLiteDatabase db = null;
		try {
			String sqlstring = "Delete FROM itemdetails";
			db = this.getWritableDatabase();
			db.execSQL(sqlstring);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}
	}

	public void clearChannels() {

		SQLiteDatabase db = null;
		try {
			String sqlstring = "Delete FROM channel";
			db = this.getWritableDatabase();
			db.execSQL(sqlstring);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}
	}

	/**
	 * Returns the items of one category from row position indexCount onward, ordered by id, for
	 * incremental loading.
	 */
	public final ArrayList<Details> getItemList(String category,int indexCount) {

		// SQLite reads "LIMIT a, b" as offset a and count b, and -1 means no upper bound; for
		// example indexCount 20 skips the first 20 rows and returns the rest.
		String ind=" LIMIT " +  indexCount +  ", -1" ;
		ArrayList<Details> itemdetails = new ArrayList<Details>();
		SQLiteDatabase db = null;
		Cursor c = null;
		// DISTINCT applies to the four selected columns, so the same video stored twice in a
		// category with identical text appears once.
		String sqlstring = "SELECT DISTINCT title,videourl,description,tmbnailurl FROM itemdetails where category=?"
				+ " order by id asc" + ind;

		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, new String[] { category });

			if (c.moveToFirst()) {
				do {
					Details item = new Details();
					item.title = c.getString(0);
					item.videoUrl = c.getString(1);
					// Category is not selected, so it is copied from the argument rather than read
					// from the cursor.
					item.category = category;
					item.description = c.getString(2);
					item.imageName = c.getString(3);
					itemdetails.add(item);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemdetails;
	}

	public int getItemCount() {
		int itemCount = 0;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// DISTINCT * compares whole rows, every column included; the result is 0 when the
			// query fails.
			String sqlstring = "select  DISTINCT * from itemdetails";
			c = db.rawQuery(sqlstring, null);
			if (c != null) {
				itemCount = c.getCount();
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemCount;
	}

	public String getThumbnail(String category) {
		String thumbnail = null;
		Cursor c = null;
		SQLiteDatabase db = null;
		// There is no ORDER BY, so which row supplies the thumbnail is up to SQLite; null is
		// returned when the category has no rows.
		String sqlstring = "SELECT tmbnailurl FROM itemdetails where category=?"
				+ " limit 1";
		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, new String[] { category });
			if (c.moveToFirst()) {
				thumbnail = c.getString(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return thumbnail;
	}

	/**
	 * Deletes one category's rows; the category is bound as a parameter, and addVideoPlaylist
	 * calls this before reinserting that category.
	 */
	public void clear(String category) {
		SQLiteDatabase db = null;
		try {
			String sqlstring = "Delete FROM itemdetails"
					+ " where category=?";
			db = this.getWritableDatabase();
			db.execSQL(sqlstring, new Object[] { category });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}
	}

	public int getItemCategoryCount(String category) {
		int itemCount = 0;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select  DISTINCT * from itemdetails"
					+ " where category =?";
			c = db.rawQuery(sqlstring, new String[] { category });
			itemCount = c.getCount();

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);

			safeCloseDataBase(db);
		}

		return itemCount;
	}

	/**
	 * Removes the external database file; returns false when the file is absent or the delete
	 * fails, and createDataBase will copy the asset again on its next call.
	 */
	public boolean deleteDatabase() {
		boolean result=false;
		String myPath = Environment.getExternalStorageDirectory()
				+ "/Android/data/com.welteno.client/files/welteno.sqlite";
		File file=new File(myPath);
		if(file.exists()){
			result= file.delete();	
		}
	
		return result;
	}

	public final ArrayList<Details> getFavorites() {
		ArrayList<Details> itemdetails = new ArrayList<Details>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			// The join keeps only favorites whose URL still exists in itemdetails, newest favorite
			// first by f.id; DISTINCT folds the copies a video has when it is listed under several
			// categories with the same text.
			String sqlstring = "SELECT DISTINCT i.title,i.videourl,i.description,tmbnailurl FROM itemdetails i ,favoriteItem f where i.videourl = f.videourl order by f.id desc";

			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, null);

			if (c.moveToFirst()) {
				do {
					Details item = new Details();
					item.title = c.getString(0);
					item.videoUrl = c.getString(1);
					item.description = c.getString(2);
					item.imageName = c.getString(3);
					itemdetails.add(item);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemdetails;
	}

	/**
	 * Returns true whenever no exception occurs, even if no favorite row matched the URL.
	 */
	public boolean deleteFavoriteItemDetails(String videoId) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			String sqlstring = "Delete FROM favoriteItem"
					+ " where videourl=?";
			db = this.getWritableDatabase();
			db.execSQL(sqlstring, new Object[] { videoId });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			safeCloseDataBase(db);
		}
		return result;
	}

	/**
	 * Only the URL is stored; getFavorites fetches title, description and thumbnail from
	 * itemdetails through the join.
	 */
	public void addFavoriteItemDetails(Details itemdetail) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("videourl", itemdetail.videoUrl);
			db.insertOrThrow("favoriteItem", null,
					initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}
	}

	/**
	 * True when at least one favoriteItem row has exactly this URL.
	 */
	public boolean getFavoriteUrl(String url) {
		boolean result = false;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select * from favoriteItem"
					+ " where videourl =?";
			c = db.rawQuery(sqlstring, new String[] { url });
			if (c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return result;
	}

	/**
	 * Overload of addItemDetails that writes to the channel table instead; the exception message
	 * is also logged under tag "db".
	 */
	public void addItemDetails(Channel itemdetail) {

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("channelname", itemdetail.channelName);
			initialValues.put("channelurl", itemdetail.channelUrl);
			initialValues.put("thumburl", itemdetail.thumbnailUrl);
			db.insertOrThrow("channel", null, initialValues);
		} catch (Exception e) {

			Log.i("db", "Channel Exception :" + e.getMessage());
			e.printStackTrace();
			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}

	}

	/**
	 * Returns every channel in whatever order SQLite yields, or an empty list on failure.
	 */
	public ArrayList<Channel> getChannelList() {
		Cursor c = null;
		ArrayList<Channel> channeldetails = new ArrayList<Channel>();
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select channelname,channelurl,thumburl"
					+ " from channel ";
			c = db.rawQuery(sqlstring, null);

			if (c.moveToFirst()) {
				do {
					Channel item = new Channel();
					item.channelName = c.getString(0);
					item.channelUrl = c.getString(1);
					item.thumbnailUrl = c.getString(2);
					channeldetails.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return channeldetails;
	}

	/**
	 * Returns every stored channel URL, with only channelUrl filled in on each Channel object.
	 */
	public ArrayList<Channel> getChannelUrl(String url) {
		Cursor c = null;
		ArrayList<Channel> channeldetails = new ArrayList<Channel>();
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select channelurl from channel";
			c = db.rawQuery(sqlstring, null);

			if (c.moveToFirst()) {
				do {
					Channel item = new Channel();
					item.channelUrl = c.getString(0);
					channeldetails.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return channeldetails;
	}

	/**
	 * Exact-match lookup; true when any channel row has this URL.
	 */
	public boolean isChannelExist(String channelUrl) {
		boolean result = false;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select channelurl from channel"
					+ " where channelurl =?";
			c = db.rawQuery(sqlstring, new String[] { channelUrl });
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return result;
	}

	/**
	 * True when any itemdetails row in any category has this URL.
	 */
	public boolean isVideoExist(String videoUrl) {
		boolean result = false;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			String sqlstring = "select videourl from itemdetails where videourl =?";
			c = db.rawQuery(sqlstring, new String[] { videoUrl });
			if (c != null && c.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return result;
	}

	public ArrayList<Details> searchItems(String searchKey) {

		ArrayList<Details> itemdetails = new ArrayList<Details>();
		SQLiteDatabase db = null;
		Cursor c = null;
		String sqlstring = "SELECT distinct title,videourl,description,tmbnailurl FROM itemdetails where title like ?"
				+ " or description like ?";
		// The key is wrapped in % wildcards, so "cat" also matches "Concatenate"; SQLite LIKE
		// ignores ASCII case by default, and any % or _ inside the key also acts as a wildcard.
		String pattern = "%" + searchKey + "%";

		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, new String[] { pattern, pattern });

			if (c.moveToFirst()) {
				do {
					Details item = new Details();
					item.title = c.getString(0);
					item.videoUrl = c.getString(1);
					item.description = c.getString(2);
					item.imageName = c.getString(3);
					itemdetails.add(item);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemdetails;
	}

	/**
	 * Returns the items flagged with updateId 1; clearUpdateItemList resets the flag.
	 */
	public ArrayList<Details> fetchUpdatedItems() {

		ArrayList<Details> itemdetails = new ArrayList<Details>();
		SQLiteDatabase db = null;
		Cursor c = null;
		String sqlstring = "SELECT distinct title,videourl,description,tmbnailurl FROM itemdetails where updateId=1";

		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, null);

			if (c.moveToFirst()) {
				do {
					Details item = new Details();
					item.title = c.getString(0);
					item.videoUrl = c.getString(1);
					item.description = c.getString(2);
					item.imageName = c.getString(3);
					itemdetails.add(item);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemdetails;
	}

	/**
	 * Has no try block, so an exception from opening or executing propagates to the caller.
	 */
	public void clearUpdateItemList() {
		SQLiteDatabase db = this.getWritableDatabase();

		String sqlstring = "update itemdetails" + " set updateId=0"
				+ " where updateId= 1";
		db.execSQL(sqlstring);

		safeCloseDataBase(db);
	}

	/**
	 * Returns the category of a video outside the featured list; if several rows match, the loop
	 * keeps the last one, and the result is null when the only matches are featured.
	 */
	public String getChannelName(String videoUrl) {
		String channelName = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		String sqlstring = "select category from itemdetails where videourl=?"
				+ " and category != '"+FEATURED+"'";

		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, new String[] { videoUrl });

			if (c != null && c.moveToFirst()) {
				do {
					channelName = c.getString(0);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return channelName;
	}

	/**
	 * Returns an empty Details rather than null when nothing matches; with several matching rows
	 * the last one wins, because each pass replaces result.
	 */
	public Details getVideoDetails(String videoUrl) {
		Details result = new Details();
		SQLiteDatabase db = null;
		Cursor c = null;
		String sqlstring = "SELECT distinct title,videourl,description,category,tmbnailurl from itemdetails where videourl=?"
				+ " and category != '"+FEATURED+"'";
		try {
			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, new String[] { videoUrl });
			if (c.moveToFirst()) {
				do {
					result = new Details();
					result.title = c.getString(0);
					result.videoUrl = c.getString(1);
					result.description = c.getString(2);
					result.category = c.getString(3);
					result.imageName = c.getString(4);
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return result;
	}

	/**
	 * Replaces the saved search: the old rows are deleted, then each URL is inserted in list order
	 * on its own connection, so one failed insert is skipped and the rest still go in.
	 */
	public void saveSearchItem(ArrayList<Details> detailsItem) {
		clearSearchItems();
		SQLiteDatabase db = null;
		for (Details details : detailsItem) {
			try {
				db = this.getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				initialValues.put("videourl", details.videoUrl);
				db.insertOrThrow("searchItem", null,
						initialValues);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				safeCloseDataBase(db);
			}
		}

	}

	public void clearSearchItems() {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sqlstring = "Delete FROM searchItem";
			db.execSQL(sqlstring);

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			safeCloseDataBase(db);
		}
	}

	/**
	 * Rebuilds saved search results by joining to itemdetails, in searchItem id order; URLs no
	 * longer in itemdetails drop out.
	 */
	public final ArrayList<Details> getSearchItems() {
		ArrayList<Details> itemdetails = new ArrayList<Details>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			String sqlstring = "SELECT DISTINCT title,i.videourl,description,tmbnailurl FROM itemdetails i ,searchItem s where i.videourl = s.videourl order by s.id";

			db = this.getReadableDatabase();
			c = db.rawQuery(sqlstring, null);

			if (c.moveToFirst()) {
				do {
					Details item = new Details();
					item.title = c.getString(0);
					item.videoUrl = c.getString(1);
					item.description = c.getString(2);
					item.imageName = c.getString(3);
					itemdetails.add(item);
				} while (c.moveToNext());
			}

		} catch (Exception e) {

			e.getMessage();
			e.printStackTrace();
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(db);
		}
		return itemdetails;
	}

	/**
	 * Replaces a whole category with the given list inside one transaction; a null list does
	 * nothing.
	 */
	public void addVideoPlaylist(ArrayList<Details> itemdetails) {
		SQLiteDatabase dbWriter = null;
		String TABLE_NAME="itemdetails";
		if (itemdetails != null) {
			try {
				dbWriter = this.getWritableDatabase();
				// The category is taken from the first item only. An empty list throws
				// IndexOutOfBoundsException here and nothing changes. The delete runs on its own
				// connection before the transaction begins, so it stays committed even if the
				// inserts below roll back.
				clear(itemdetails.get(0).category);
				// Column indexes are looked up once here and reused for every row in the loop.
				DatabaseUtils.InsertHelper iHelper = new DatabaseUtils.InsertHelper(dbWriter, TABLE_NAME);

				final int title = iHelper
						.getColumnIndex("title");
				final int videourl = iHelper
						.getColumnIndex("videourl");
				final int description = iHelper
						.getColumnIndex("description");
				final int tmbnailurl = iHelper.getColumnIndex("tmbnailurl");
				final int updateId = iHelper.getColumnIndex("updateId");
				final int category = iHelper.getColumnIndex("category");
				dbWriter.beginTransaction();
				for (Details item : itemdetails) {
					// Prepares an INSERT OR REPLACE, so a row that conflicts with a unique
					// constraint replaces the existing one instead of failing.
					iHelper.prepareForReplace();
					iHelper.bind(title, item.title);
					iHelper.bind(videourl, item.videoUrl);
					iHelper.bind(description, item.description);
					iHelper.bind(tmbnailurl, item.imageName);
					iHelper.bind(updateId, item.updateId);
					iHelper.bind(category, item.category);
					iHelper.execute();
				}
				// Reached only if every row inserted; otherwise endTransaction in the finally
				// block rolls back all the inserts.
				dbWriter.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// the transaction may not have started if an earlier step failed
				if (dbWriter != null) {
					if (dbWriter.inTransaction()) {
						dbWriter.endTransaction();
					}
					dbWriter.close();
				}
			}
		}
	}
}
