/*
 * Keeps ads and global settings in two SQLite tables, with each row storing its object as Gson
 * JSON. DAO writes run on the caller's thread and then call changed. changed re-runs the query of
 * every TableLiveData that is currently observing that table. Reads return a TableLiveData, which
 * registers itself while it has active observers, queries on the disk executor and posts the
 * result.
 */
package com.garrenex.views.storage.db;

import android.arch.lifecycle.LiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.vo.Ad;
import com.garrenex.views.vo.Global;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * The SQLite database behind AdDao and GlobalDao. Each row keeps its object as JSON. A DAO's
 * LiveData queries on the disk thread while observed, and again after each write to its table.
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String TABLE_AD = "ad";
    private static final String TABLE_GLOBAL = "global";

    private final Executor mDiskIO;
    private final Gson mGson = new Gson();
    /**
     * A concurrent set, because changed iterates it on whichever thread writes while onActive and
     * onInactive add and remove entries.
     */
    private final Set<TableLiveData<?>> mObserved = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public AppDatabase(Context context, AppExecutors appExecutors) {
        super(context, "app_data.db", null, 1);
        mDiskIO = appExecutors.diskIO();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives the order retrieve sorts by, so ads come back in the order
        // they were inserted.
        db.execSQL("CREATE TABLE ad (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
        // The id column holds the unique device id as text; as primary key it allows one row per
        // id.
        db.execSQL("CREATE TABLE global (id TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AdDao adDao() {
        return mAdDao;
    }

    public GlobalDao globalDao() {
        return mGlobalDao;
    }

    private final AdDao mAdDao = new AdDao() {
        @Override
        public void insert(Ad ad) {
            ContentValues values = new ContentValues();
            values.put("data", mGson.toJson(ad));
            getWritableDatabase().insert(TABLE_AD, null, values);
            // Notifying after the write means each refresh queued on the disk executor reads the
            // new state.
            changed(TABLE_AD);
        }

        @Override
        public void deleteAll() {
            getWritableDatabase().delete(TABLE_AD, null, null);
            changed(TABLE_AD);
        }

        @Override
        public LiveData<List<Ad>> retrieve() {
            return new TableLiveData<>(TABLE_AD, () -> {
                List<Ad> ads = new ArrayList<>();
                // Try-with-resources closes the cursor even when Gson throws on a row.
                try (Cursor c = getReadableDatabase().query(TABLE_AD, new String[]{"data"},
                        null, null, null, null, "id")) {
                    while (c.moveToNext()) {
                        ads.add(mGson.fromJson(c.getString(0), Ad.class));
                    }
                }
                return ads;
            });
        }
    };

    private final GlobalDao mGlobalDao = new GlobalDao() {
        @Override
        public void insert(Global global) {
            ContentValues values = new ContentValues();
            values.put("id", global.getUniqueDeviceId());
            values.put("data", mGson.toJson(global));
            // With CONFLICT_REPLACE, inserting a second Global with the same device id overwrites
            // the first instead of failing.
            getWritableDatabase().insertWithOnConflict(TABLE_GLOBAL, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            changed(TABLE_GLOBAL);
        }

        @Override
        public LiveData<Global> retrieve(String id) {
            return new TableLiveData<>(TABLE_GLOBAL, () -> {
                try (Cursor c = getReadableDatabase().query(TABLE_GLOBAL, new String[]{"data"},
                        "id = ?", new String[]{id}, null, null, null)) {
                    // When no row matches the id, null is posted as the LiveData's value.
                    return c.moveToFirst() ? mGson.fromJson(c.getString(0), Global.class) : null;
                }
            });
        }
    };

    /**
     * Only LiveData with an active observer sit in mObserved, so an inactive one misses the change
     * and queries afresh when it becomes active again.
     */
    private void changed(String table) {
        for (TableLiveData<?> data : mObserved) {
            if (data.mTable.equals(table)) {
                data.refresh();
            }
        }
    }

    private class TableLiveData<T> extends LiveData<T> {
        final String mTable;
        final Supplier<T> mQuery;

        TableLiveData(String table, Supplier<T> query) {
            mTable = table;
            mQuery = query;
        }

        @Override
        protected void onActive() {
            // Registering before the first query means a write that lands in between still
            // triggers a refresh.
            mObserved.add(this);
            refresh();
        }

        @Override
        protected void onInactive() {
            mObserved.remove(this);
        }

        void refresh() {
            // The query runs on the disk executor and postValue hands the result to the main
            // thread; if several posts arrive before it runs, LiveData delivers only the latest.
            mDiskIO.execute(() -> postValue(mQuery.get()));
        }
    }
}
