package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.vo.Resource;

/**
 * A resource read from the database only: loading, then each value the database query gives as
 * success (again whenever the stored data changes).
 *
 * @param <ResultType> type of the stored data
 */
public abstract class PureDbBoundResource<ResultType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public PureDbBoundResource(AppExecutors appExecutors) {
        result.setValue(Resource.loading(null));
        LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> result.setValue(Resource.success(data)));
    }

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
