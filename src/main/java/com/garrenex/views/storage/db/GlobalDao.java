package com.garrenex.views.storage.db;

import android.arch.lifecycle.LiveData;

import com.garrenex.views.vo.Global;

/**
 * The global settings kept in the database, one row per unique device id (see
 * AppDatabase.globalDao()).
 */
public interface GlobalDao {
    void insert(Global global);

    LiveData<Global> retrieve(String id);
}
