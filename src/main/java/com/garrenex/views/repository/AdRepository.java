/*
 * Serves ad fill records from the local database and the two video endpoints from the server.
 * Writes and deletes are handed to the disk executor and return at once. Reads are exposed as
 * LiveData of Resource through the shared bound-resource helpers. The video calls attach the
 * stored session token and a device User-Agent string, and nothing they return is stored.
 */
package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.os.Build;
import android.support.annotation.NonNull;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.ApiResponse;
import com.garrenex.views.net.RestApi;
import com.garrenex.views.repository.requesthelper.RequestParams;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.storage.db.AdDao;
import com.garrenex.views.vo.Ad;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.VideoRequest;
import com.garrenex.views.vo.VideoStatus;
import com.garrenex.views.vo.VideoStatusRequest;

import java.util.List;

import javax.inject.Inject;

/**
 * Repository object to access ad data (DB + Network)
 */
public class AdRepository {

    final RestApi mRestApi;
    final AdDao mAdDao;
    final AppExecutors mExecutors;
    final Preferences mPreferences;

    @Inject
    public AdRepository(AdDao adDao, RestApi restApi, Preferences prefs, AppExecutors appExecutors) {
        this.mAdDao = adDao;
        this.mRestApi = restApi;
        this.mPreferences = prefs;
        this.mExecutors = appExecutors;
    }

    /**
     * The insert is handed to the disk executor instead of running on the caller's thread. No
     * completion signal comes back, so a read made right after may not see the new row yet.
     */
    public void saveAdFills(Ad ad) {
        mExecutors.diskIO().execute(() -> mAdDao.insert(ad));
    }

    public void resetAdFills() {
        mExecutors.diskIO().execute(mAdDao::deleteAll);

    }

    public LiveData<Resource<List<Ad>>> getAdFills() {
        return new PureDbBoundResource<List<Ad>>(mExecutors) {
            @NonNull
            @Override
            protected LiveData<List<Ad>> loadFromDb() {
                return mAdDao.retrieve();
            }

        }.asLiveData();
    }

    public LiveData<Resource<VideoStatus>> videoSegment(VideoStatusRequest videoStatusRequest) {
        return new PureNetworkBoundResource<VideoStatus, VideoStatus>(mExecutors) {

            @NonNull
            @Override
            protected LiveData<ApiResponse<VideoStatus>> createCall() {
                // The header is maker, model and release joined by colons. For example,
                // manufacturer M, model X and release 9 give "M:X:9".
                String userAgentInfo = Build.MANUFACTURER + ":" + Build.MODEL + ":"
                        + Build.VERSION.RELEASE;
                // The token is read from preferences under the key "token" when createCall runs,
                // so a token saved later is picked up without rebuilding the repository.
                return mRestApi.videoSegment(userAgentInfo,
                        RequestParams.getVideoStatusRequest(videoStatusRequest, mPreferences.string("token")));
            }

            // Left empty, so the status is passed through to the caller and not written to the
            // database.
            @Override
            protected void saveCallResult(@NonNull VideoStatus item) {
            }
        }.asLiveData();
    }

    public LiveData<Resource<VideoStatus>> requestVideo(VideoRequest videoRequest) {
        return new PureNetworkBoundResource<VideoStatus, VideoStatus>(mExecutors) {

            @NonNull
            @Override
            protected LiveData<ApiResponse<VideoStatus>> createCall() {
                String userAgentInfo = Build.MANUFACTURER + ":" + Build.MODEL + ":"
                        + Build.VERSION.RELEASE;
                return mRestApi.requestVideo(userAgentInfo,
                        RequestParams.getVideoRequest(videoRequest, mPreferences.string("token")));
            }

            @Override
            protected void saveCallResult(@NonNull VideoStatus item) {
            }
        }.asLiveData();
    }
}
