/*
 * Exposes one LiveData of Resource that is fed first from the database, then optionally refreshed
 * by a background job, and then fed from the database again. The constructor does all the wiring,
 * so subclasses supply the four hooks and callers read asLiveData.
 */
package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.vo.Resource;

/**
 * A generic class that can provide a resource backed by the sqlite database and perform
 * other backend jobs.
 *
 * @param <ResultType> type of the resource data
 */
public abstract class DBBoundBackgroundJob<ResultType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * Must run on the main thread because result is updated with setValue. loadFromDb is already
     * called here, before a subclass constructor body has run.
     */
    @MainThread
    DBBoundBackgroundJob(AppExecutors appExecutors) {
        final LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Removing the source at once means only the first database value decides shouldFetch.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                result.setValue(Resource.loading(null));
                LiveData<ResultType> backgroundJob = fetchFromNetwork();

                // While the job runs, database changes are forwarded as loading together with the
                // current data.
                result.addSource(dbSource,
                        newData -> result.postValue(Resource.loading(newData)));

                result.addSource(backgroundJob, newData -> {
                    result.removeSource(dbSource);
                    result.removeSource(backgroundJob);
                    // The save runs on the disk executor. A fresh database query is then attached
                    // on the main thread, so the success value reflects what was saved.
                    appExecutors.diskIO().execute(() -> {
                        saveResult(newData);
                        appExecutors.mainThread().execute(() ->
                                result.addSource(
                                        loadFromDb(),
                                        newDbData -> result.setValue(Resource.success(newDbData))
                                )
                        );
                    });
                });
            } else {
                // This database source stays registered, so later database changes keep arriving
                // as success.
                appExecutors.mainThread().execute(() ->
                        result.addSource(loadFromDb(), newDbData -> result.postValue(Resource.success(newDbData)))
                );
            }
        });
    }

    @WorkerThread
    protected abstract void saveResult(ResultType data);

    @MainThread
    protected abstract boolean shouldFetch(ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @MainThread
    protected abstract LiveData<ResultType> fetchFromNetwork();

    protected LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
