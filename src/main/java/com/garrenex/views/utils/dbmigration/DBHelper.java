/*
 * Keeps a prepackaged SQLite file, copied from the app's assets into a "Database" folder under the
 * app's files directory, and runs the app's video list, favorite, search and update-flag queries
 * against it. Callers run createDataBase first so the file exists; each query then opens its own
 * connection through the overridden getReadableDatabase or getWritableDatabase and closes it in a
 * finally block with safeCloseCursor and safeCloseDataBase. Most methods catch and print
 * exceptions, returning an empty list, zero, false or null instead of throwing. The itemdetails
 * table feeds Video and VideoRssItem objects, favoriteItem holds saved favorites, and searchItem
 * holds the urls of the last search, which getSearchItems joins back to itemdetails.
 */
package com.garrenex.views.utils.dbmigration;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrenex.client.utils.Lg;
import com.garrenex.views.vo.Video;
import com.garrenex.client.dao.VideoRssItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Directory of the database file with a trailing slash; every method appends "welteno.sqlite"
     * to it, so the full path is filesDir + "/Database/welteno.sqlite".
     */
    private String DB_COMPLETE_PATH = null;

    private final String FAVORITES = "favorites";

    private final Context myContext;

    /**
     * Set only by openDataBase and released by close(); the query methods do not use it and open
     * separate connections.
     */
    private SQLiteDatabase openedDatabase;

    public DBHelper(Context context) {
        // The name and version go to the base class, but the two overridden getters open the file
        // by path themselves, so the base class's creation and upgrade handling does not run
        // through them.
        super(context, "welteno.sqlite", null, 1);
        this.myContext = context;

        ContextWrapper contextWrapper = new ContextWrapper(this.myContext.getApplicationContext());
        File file = contextWrapper.getFilesDir();

        // The path is fixed here once, so every later method reads and writes the same file under
        // the application's files directory.
        DB_COMPLETE_PATH = file.getAbsolutePath() + "/Database/";
    }

    public void createDataBase() throws IOException {
        // Any open failure counts as "absent", so a file that exists but is not a readable SQLite
        // database is also overwritten by the asset copy.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // The copy runs only when the check could not open the file. IOException from the copy
            // reaches the caller, so a missing database file is not taken for success.
            new File(DB_COMPLETE_PATH).mkdirs();
            copyDataBase();
        }
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_COMPLETE_PATH + "welteno.sqlite";
            // Opening read-only means this probe never creates an empty database file when none
            // exists.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database does't exist yet.
        }

        if (checkDB != null) {
            // The probe connection is closed right away; only the result of the open matters.
            checkDB.close();
        }
        return checkDB != null;
    }

    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open("welteno.sqlite");
        // Path to the just created empty db
        String outFileName = DB_COMPLETE_PATH + "welteno.sqlite";
        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes exactly the
        // bytes read, so the last partial chunk, say 300 of 1024 bytes, is written without
        // trailing buffer data.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        // Flush and close the output before the input so the copied file is complete on disk
        // before it is opened.
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws SQLException {

        String myPath = DB_COMPLETE_PATH + "welteno.sqlite";
        Lg.e("Database", "Open Database called on - " + myPath);
        // Throws if createDataBase has not put the file in place, since read-only mode does not
        // create it.
        openedDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        String myPath = DB_COMPLETE_PATH + "welteno.sqlite";
        // A missing or unreadable file throws SQLiteException instead of creating a database.
        return SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        // Each call returns a new read-write connection on the copied file, so every caller must
        // close what it gets; the methods below do so with safeCloseDataBase.
        return SQLiteDatabase.openDatabase(DB_COMPLETE_PATH + "welteno.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Only the connection from openDataBase is held here; connections handed out by the
        // getters are closed by the methods that opened them.
        if (openedDatabase != null) {
            openedDatabase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Tolerates null so finally blocks can call it when the query or the open threw before the
     * cursor was assigned.
     */
    public static void safeCloseCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Same null and already-closed tolerance for connections, letting every finally block call it
     * unconditionally.
     */
    public static final void safeCloseDataBase(SQLiteDatabase db) {
        if (null != db) {
            if (db.isOpen()) {
                db.close();
            }
        }
    }

    /*****
     * Add an Item To the DBHelper
     ******/
    public synchronized void addItemDetails(VideoRssItem item) {
        SQLiteDatabase db = null;
        try {
            // Opens and closes one connection per inserted item, so adding many items this way
            // costs one open per row; addVideoPlaylist batches them in a single transaction
            // instead.
            db = this.getWritableDatabase();
            ContentValues catNewvalues = new ContentValues();
            catNewvalues.put("title", item.getTitle());
            catNewvalues.put("videourl", item.getPlayer_url());
            catNewvalues.put("description", item.getDescription());
            catNewvalues.put("tmbnailurl", item.getThumbUrl());
            catNewvalues.put("updateId", Integer.valueOf(item.getVideoid()));
            catNewvalues.put("category", item.getCategory());

            // insertOrThrow raises on a constraint failure; the catch below prints it and the
            // method returns normally, so callers cannot tell whether the row was stored.
            db.insertOrThrow("itemdetails", null, catNewvalues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /******
     * Delete Items From DB
     ******/
    public void deleteItemDetails() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String deleteQuery = "Delete FROM itemdetails";
            // Removes every row of itemdetails regardless of category.
            db.execSQL(deleteQuery);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    public void clearChannels() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String deleteQuery = "Delete FROM channel";
            // Empties the channel table; like the other clear methods, a failure is printed and
            // not rethrown.
            db.execSQL(deleteQuery);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /******
     * Delete Items From DB
     ******/
    public void clearPlaylist() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Runs the same statement as deleteItemDetails and adds a log entry.
            String deleteQuery = "Delete FROM itemdetails";
            db.execSQL(deleteQuery);
            Lg.i("DBHelper", "Playlist Cleared from DB");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /*****
     * getItemsList
     * 
     * @return - Items List
     ****/

    public final ArrayList<Video> getItemList() {
        ArrayList<Video> itemsList = new ArrayList<Video>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query =
                    "SELECT DISTINCT title,videourl,description,tmbnailurl,category FROM itemdetails order by id asc";
            c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    Video item = new Video();
                    item.setTitle(c.getString(0));
                    item.setLink(c.getString(1));
                    item.setDescription(c.getString(2));
                    item.setThumbUrl(c.getString(3));
                    // The favorite flag here comes from the category, not the favoriteItem table:
                    // a row in category "top stories" in any letter case is marked true, any other
                    // category false.
                    item.setFavorite("Top Stories".equalsIgnoreCase(c.getString(4)));

                    itemsList.add(item);
                } while (c.moveToNext());
            }

            // Logs the row count of the cursor, which equals the size of the returned list because
            // each row adds one item.
            Lg.i("DBHelper", "Entries retrieved from DB - " + c.getCount());
        } catch (Exception e) {
            e.printStackTrace();
            Lg.e("DBHelper", "get Items List - failed - " + e.getMessage());
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        // On any failure the list holds whatever rows were read before the error, or none.
        return itemsList;
    }

    /***
     * Get the count of items available in database
     * 
     * @return - no. of items available in database
     ****/
    public int getItemCount() {
        int returncount = 0;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            // The count is the number of rows the query returns; on an exception it stays 0.
            c = db.rawQuery("select  DISTINCT * from itemdetails", null);
            if (c == null) {
                // The finally block still runs on this early return, so the connection is closed.
                return 0;
            }
            returncount = c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return returncount;
    }

    /****
     * to get thumbnail of particular category.
     * 
     * @param categoryName - Search Category Name
     * @return - Thumbnail Url
     ****/
    public String getThumbnail(String categoryName) {
        String query = "SELECT tmbnailurl FROM itemdetails where category=? limit 1";
        String thumbUrl = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getReadableDatabase();
            c = db.rawQuery(query, new String[] {categoryName});
            // limit 1 keeps only the first matching row; with no match or on an error the method
            // returns null.
            if (c.moveToFirst()) {
                thumbUrl = c.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return thumbUrl;

    }

    public void clear(String categoryName) {
        SQLiteDatabase db = null;
        try {
            String query = "Delete FROM itemdetails where category=?";
            db = this.getWritableDatabase();
            // The category is bound as a parameter, so quotes in the name need no escaping; a null
            // name binds NULL, which matches no row under SQL equality.
            db.execSQL(query, new Object[] {categoryName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /****
     * Returns count of Video items according to categoryName.
     * 
     * @param categoryName - Category Name
     * @return - Count of Items
     ****/
    public int getItemCategoryCount(String categoryName) {
        int returncount = 0;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String q = "select  DISTINCT * from itemdetails where category =?";
            c = db.rawQuery(q, new String[] {categoryName});
            // Returns the number of rows in that category; an error leaves 0, the same value as an
            // empty category.
            returncount = c.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return returncount;
    }

    public boolean deleteDatabase() {
        String myPath = DB_COMPLETE_PATH + "welteno.sqlite";

        File file = new File(myPath);
        boolean wasRemoved = false;
        // Returns false both when the file is absent and when delete fails, so false does not by
        // itself mean the file is still there.
        if (file.exists()) {
            wasRemoved = file.delete();
        }

        if (wasRemoved) {
            Lg.i("DB Clear", "Database deleted");
        } else
            Lg.i("DB Clear", "Could not delete database");

        return wasRemoved;
    }

    /******* Favorite Items *******/

    /****
     * Get Favorite Items
     * 
     * @return - Items List
     ****/
    public final ArrayList<Video> getFavorites() {
        ArrayList<Video> itemsList = new ArrayList<Video>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query = "select DISTINCT * from favoriteItem";
            // The columns are read by position below (1, 3, 4, 5), so this mapping follows the
            // favoriteItem table's column order; reordering the table's columns changes which
            // values land in the Video.
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    Video item = new Video();
                    item.setLink(c.getString(1));
                    item.setDescription(c.getString(5));
                    item.setTitle(c.getString(3));
                    item.setThumbUrl(c.getString(4));

                    // Every row read from favoriteItem is a favorite, so the flag is set without
                    // checking any column.
                    item.setFavorite(true);
                    itemsList.add(item);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return itemsList;
    }

    /****
     * Clear Favorite Items
     *****/
    public synchronized void clearFavItems() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // A null where clause deletes every row of favoriteItem.
            db.delete("favoriteItem", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /******
     * Delete a Favorite Item From DB
     ******/
    public boolean deleteFavoriteItemDetails(String videoLink) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            String deleteQuery = "Delete FROM favoriteItem where videourl=?";
            db = this.getWritableDatabase();
            // Returns true whenever the statement runs, even if no row had that url; false only
            // when an exception occurred.
            db.execSQL(deleteQuery, new Object[] {videoLink});
            Lg.i("DBHelper", "Video Removed from fav in DB - videoLink - " + videoLink);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
        return result;
    }

    /**** Add an User Favorite Item ******/
    public void addFavoriteItemDetails(VideoRssItem item) {
        SQLiteDatabase db = null;
        // The duplicate check opens and closes its own connection before this method opens one, so
        // the two steps run on separate connections.
        if (getFavoriteUrl(item.getPlayer_url())) {
            Lg.v("AH", "AH fav dup");
            return;
        }

        try {
            db = this.getWritableDatabase();
            ContentValues catNewvalues = new ContentValues();
            catNewvalues.put("videourl", item.getPlayer_url());
            catNewvalues.put("thumburl", item.getThumbUrl());
            catNewvalues.put("title", item.getTitle());
            catNewvalues.put("description", item.getDescription());
            // Only url, thumbnail, title and description are written; other favoriteItem columns
            // get their table defaults.
            db.insertOrThrow("favoriteItem", null, catNewvalues);
            Lg.i("DBHelper", "Video Added to fav in DB - videoLink - " + item.getPlayer_url());
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            safeCloseDataBase(db);
        }
        Lg.v("AH", "AH fav dup");
    }

    /****
     * Get Favorite Item detail
     * 
     * @param videoUrl - FavoriteUrl String
     * @return - true if favoriteUrl is available else false
     ****/
    public boolean getFavoriteUrl(String videoUrl) {
        boolean found = false;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query = "select * from favoriteItem where videourl =?";
            c = db.rawQuery(query, new String[] {videoUrl});
            // Any row count above zero means the url is already a favorite; an error leaves false.
            if (c.getCount() > 0)
                found = true;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return found;
    }

    public int getFavoriteItemCount() {
        int returncount = 0;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            c = db.rawQuery("select  DISTINCT * from favoriteItem", null);
            if (c == null) {
                return 0;
            }
            returncount = c.getCount();
            // Logs the same count that is returned.
            Lg.e("Favorite Items", "Count - " + c.getCount());
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return returncount;
    }

    /************* Checks whether a video url is stored in the item table. ***********
     * 
     * @param videoUrl - vide Url
     * @return - is Exists or not
     ************/
    public boolean isVideoExist(String videoUrl) {
        boolean found = false;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query = "select videourl from itemdetails where videourl =?";
            c = db.rawQuery(query, new String[] {videoUrl});
            // The early return still goes through finally, so the cursor and connection are
            // closed.
            if (c == null) {
                return false;
            }
            if (c.getCount() > 0)
                found = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return found;
    }

    public ArrayList<VideoRssItem> searchItems(String query) {
        ArrayList<VideoRssItem> searchItemList = new ArrayList<VideoRssItem>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String searchQuery =
                    "SELECT distinct title,videourl,description,tmbnailurl FROM itemdetails where title like ? or description like ?";
            // The term is wrapped for a substring match: "cat" becomes "%cat%" and matches any
            // title or description containing it; % or _ typed by the user act as LIKE wildcards,
            // and a null query becomes the text "%null%".
            String pattern = "%" + query + "%";
            c = db.rawQuery(searchQuery, new String[] {pattern, pattern});
            if (c.moveToFirst()) {
                do {
                    VideoRssItem item = new VideoRssItem();
                    item.setTitle(c.getString(0));
                    item.setPlayer_url(c.getString(1));
                    item.setDescription(c.getString(2));
                    item.setThumbUrl(c.getString(3));
                    searchItemList.add(item);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return searchItemList;
    }

    public ArrayList<VideoRssItem> fetchUpdatedItems() {
        ArrayList<VideoRssItem> itemsList = new ArrayList<VideoRssItem>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getReadableDatabase();
            String query =
                    "SELECT distinct title,videourl,description,tmbnailurl FROM itemdetails where updateId=1";

            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    VideoRssItem item = new VideoRssItem();
                    item.setTitle(c.getString(0));
                    item.setPlayer_url(c.getString(1));
                    item.setDescription(c.getString(2));
                    item.setThumbUrl(c.getString(3));
                    itemsList.add(item);
                } while (c.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return itemsList;
    }

    public void clearUpdateItemList() {
        SQLiteDatabase db = null;
        // There is no try block here, so a failure to open the file propagates to the caller.
        db = this.getWritableDatabase();
        // Only rows flagged 1 are reset to 0, so fetchUpdatedItems returns nothing until new rows
        // are stored with updateId 1.
        db.execSQL("update itemdetails set updateId=0 where updateId= 1");
        safeCloseDataBase(db);
    }

    public VideoRssItem getVideoDetails(String videoUrl) {
        VideoRssItem item = new VideoRssItem();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query =
                    "SELECT distinct title,videourl,description,category,tmbnailurl from itemdetails where videourl=? and category != 'favorites'";
            c = db.rawQuery(query, new String[] {videoUrl});

            if (c.moveToFirst()) {
                do {
                    // Each matching row overwrites the item, so with several categories for one
                    // url the last row returned wins.
                    item = new VideoRssItem();
                    item.setTitle(c.getString(0));
                    item.setPlayer_url(c.getString(1));
                    item.setDescription(c.getString(2));
                    item.setCategory(c.getString(3));
                    item.setThumbUrl(c.getString(4));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }

        // Never null: with no match or on error the caller gets the empty VideoRssItem created at
        // the start.
        return item;
    }

    /*****************************************
     ********** Add Search Item Details ****
     ********************************************/
    public void saveSearchItem(ArrayList<VideoRssItem> videoSearchList) {
        SQLiteDatabase db = null;
        // Previous results are deleted first, so the table holds only this search; an empty list
        // leaves it empty.
        clearSearchItems();
        for (VideoRssItem videoRssItem : videoSearchList) {
            try {
                // A connection is opened and closed per item; a failing insert is printed and the
                // loop continues with the next url.
                db = this.getWritableDatabase();
                ContentValues videoList = new ContentValues();
                videoList.put("videourl", videoRssItem.getPlayer_url());
                db.insertOrThrow("searchItem", null, videoList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                safeCloseDataBase(db);
            }
        }

    }

    /**** Clears the stored search results. ******/
    public void clearSearchItems() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String deleteQuery = "Delete FROM searchItem";
            db.execSQL(deleteQuery);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeCloseDataBase(db);
        }
    }

    /*****
     * getSearchItems
     * 
     * @return - Items List
     ****/

    public final ArrayList<VideoRssItem> getSearchItems() {
        ArrayList<VideoRssItem> itemsList = new ArrayList<VideoRssItem>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = this.getReadableDatabase();
            String query =
                    "SELECT DISTINCT title,i.videourl,description,tmbnailurl FROM itemdetails i ,searchItem s where i.videourl = s.videourl order by s.id";

            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    VideoRssItem item = new VideoRssItem();
                    item.setTitle(c.getString(0));
                    item.setPlayer_url(c.getString(1));
                    item.setDescription(c.getString(2));
                    item.setThumbUrl(c.getString(3));
                    itemsList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        } finally {
            safeCloseCursor(c);
            safeCloseDataBase(db);
        }
        return itemsList;
    }

    public void addVideoPlaylist(List<VideoRssItem> videosList) {

        // Only null is checked; an empty list makes get(0) throw, which the catch below logs,
        // inserting nothing.
        if (videosList == null) {
            return;
        }
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();

            // Rows of the first item's category are removed before the batch, through clear, which
            // opens and closes its own connection; the list is expected to hold one category.
            clear(videosList.get(0).getCategory());

            // InsertHelper compiles the statement once and looks up column indexes, so each row
            // only binds values and executes.
            DatabaseUtils.InsertHelper inHelp = new DatabaseUtils.InsertHelper(db, "itemdetails");

            final int titleLocation = inHelp.getColumnIndex("title");
            final int urlLocation = inHelp.getColumnIndex("videourl");
            final int descriptionLocation = inHelp.getColumnIndex("description");
            final int thumbLocation = inHelp.getColumnIndex("tmbnailurl");
            final int updateLocation = inHelp.getColumnIndex("updateId");
            final int categoryLocation = inHelp.getColumnIndex("category");

            // The whole batch runs in one transaction: if any row throws, setTransactionSuccessful
            // is skipped and endTransaction in the finally block rolls back every row inserted by
            // the loop.
            db.beginTransaction();
            // Replace all remaining values

            for (VideoRssItem item : videosList) {

                // prepareForReplace makes the next execute an INSERT OR REPLACE, so a row clashing
                // on a unique key replaces the stored one instead of failing.
                inHelp.prepareForReplace();
                inHelp.bind(titleLocation, item.getTitle());
                inHelp.bind(urlLocation, item.getPlayer_url());
                inHelp.bind(descriptionLocation, item.getDescription());
                inHelp.bind(thumbLocation, item.getThumbUrl());
                inHelp.bind(updateLocation, item.getVideoid());
                // Apostrophes in the category become backticks, e.g. "Editor's Picks" is stored as
                // "Editor`s Picks"; a null category throws here and rolls back the batch.
                inHelp.bind(categoryLocation, item.getCategory().replaceAll("'", "`"));
                inHelp.execute();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Lg.e("DBHelper", "Adding playlist to DB failed - " + e.getMessage());
        } finally {
            if (db != null) {
                // endTransaction runs only if the transaction was begun; a failure before
                // beginTransaction just closes the connection.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                db.close();
            }
        }

    }

}
