/*
 * Gives callers LiveData for the user's status and for rating the app. Each method starts one
 * network request at once through PureNetworkBoundResource, sending a device string and the
 * session token read from Preferences. The LiveData then goes from loading to success with the
 * reply, or to error with its message.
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
import com.garrenex.views.vo.GeneralResponse;
import com.garrenex.views.vo.RateAppRequest;
import com.garrenex.views.vo.Resource;
import com.garrenex.views.vo.User;

import javax.inject.Inject;

/**
 * Repository object to access the user's profile and the rate-app API.
 */
public class UserRepository {

    final RestApi mRestApi;
    final Preferences mPreferences;
    final AppExecutors mExecutors;

    @Inject
    public UserRepository(RestApi restApi, Preferences prefs, AppExecutors appExecutors) {
        this.mRestApi = restApi;
        this.mPreferences = prefs;
        this.mExecutors = appExecutors;
    }

    /**
     * The member id keys the fetch (a new id fetches again); the server finds the user by the
     * session token.
     */
    public LiveData<Resource<User>> getUserProfile(String memberId) {
        // Request and result types are both User, so the cast inside PureNetworkBoundResource
        // passes the reply through unchanged.
        return new PureNetworkBoundResource<User, User>(mExecutors) {

            // Left empty, so nothing is stored and each call fetches again.
            @Override
            protected void saveCallResult(@NonNull User item) {
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<User>> createCall() {
                // createCall runs inside the resource's constructor, so the token is read at the
                // moment getUserProfile is called; a log-in after that reaches only later calls.
                return mRestApi.userStatus(userAgentInfo(),
                        RequestParams.getUserStatusRequest(mPreferences.string("token")));
            }
        }.asLiveData();
    }

    public LiveData<Resource<GeneralResponse>> rateApp(RateAppRequest rateAppRequest) {
        return new PureNetworkBoundResource<GeneralResponse, GeneralResponse>(mExecutors) {

            @Override
            protected void saveCallResult(@NonNull GeneralResponse item) {
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<GeneralResponse>> createCall() {
                // Only the rating and the token reach the server, as form fields built by
                // RequestParams.
                return mRestApi.rateApp(userAgentInfo(),
                        RequestParams.getRateAppRequest(rateAppRequest, mPreferences.string("token")));
            }
        }.asLiveData();
    }

    /**
     * Joins device maker, model and Android release with colons; for example maker M, model X1 and
     * release 9 give "M:X1:9".
     */
    private static String userAgentInfo() {
        return Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.RELEASE;
    }
}
