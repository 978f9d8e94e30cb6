package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.ApiResponse;
import com.garrenex.views.vo.Resource;

/**
 * A resource fetched from the network only: loading, then the reply as success once
 * saveCallResult has run on the disk thread, or an error with the failure's message.
 *
 * @param <ResultType>  type handed to the observers (the reply's type)
 * @param <RequestType> type of the API reply
 */
public abstract class PureNetworkBoundResource<ResultType, RequestType> {
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    @SuppressWarnings("unchecked")
    public PureNetworkBoundResource(AppExecutors appExecutors) {
        result.setValue(Resource.loading(null));
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            if (response.isSuccessful() && response.body != null) {
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(response.body);
                    appExecutors.mainThread().execute(() ->
                            result.setValue(Resource.success((ResultType) response.body)));
                });
            } else {
                result.setValue(Resource.error(response.errorMessage, null));
            }
        });
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
