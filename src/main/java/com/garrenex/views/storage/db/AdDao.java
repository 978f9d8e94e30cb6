package com.garrenex.views.storage.db;

import android.arch.lifecycle.LiveData;

import com.garrenex.views.vo.Ad;

import java.util.List;

/**
 * The ad fills kept in the database (see AppDatabase.adDao()).
 */
public interface AdDao {
    void insert(Ad ad);

    void deleteAll();

    LiveData<List<Ad>> retrieve();
}
