package com.garrenex.views.ui.common;

import android.arch.lifecycle.LiveData;

/**
 * A LiveData whose one value is null.
 */
public class AbsentLiveData extends LiveData {

    private AbsentLiveData() {
        postValue(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> LiveData<T> create() {
        return new AbsentLiveData();
    }
}
