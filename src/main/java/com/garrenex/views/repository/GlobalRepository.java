/*
 * Fetches global settings from the server and stores them locally, reads stored settings back by
 * id, and sends captcha tokens to a verification endpoint. Network calls go through the
 * network-bound helper and the stored read goes through the database-bound helper; each returns
 * LiveData of Resource. Preferences arrives by field injection after the constructor, so it is
 * unavailable inside the constructor.
 */
package com.garrenex.views.repository;

import android.arch.lifecycle.LiveData;
import android.os.Build;
import android.support.annotation.NonNull;

import com.garrenex.views.AppExecutors;
import com.garrenex.views.net.ApiResponse;
import com.garrenex.views.net.RestApi;
import com.garrenex.views.repository.requesthelper.RequestParams;
import com.garrenex.views.security.captcha.CaptchaUtils;
import com.garrenex.views.storage.Preferences;
import com.garrenex.views.storage.db.GlobalDao;
import com.garrenex.views.utils.DeviceUtils;
import com.garrenex.views.vo.CaptchaResponse;
import com.garrenex.views.vo.Global;
import com.garrenex.views.vo.GlobalSettingsResponse;
import com.garrenex.views.vo.Resource;

import javax.inject.Inject;

/**
 * Repository object to access global settings and captcha verification APIs.
 *
 */
public class GlobalRepository {

    final RestApi mRestApi;
    final GlobalDao mGlobalDao;
    final AppExecutors mExecutors;
    @Inject
    Preferences mPreferences;

    @Inject
    public GlobalRepository(RestApi restApi, GlobalDao dao, AppExecutors appExecutors) {
        this.mRestApi = restApi;
        this.mGlobalDao = dao;
        this.mExecutors = appExecutors;
    }

    public LiveData<Resource<GlobalSettingsResponse>> getGlobalSettings() {
        return new PureNetworkBoundResource<GlobalSettingsResponse, GlobalSettingsResponse>(mExecutors) {

            @Override
            protected void saveCallResult(@NonNull GlobalSettingsResponse item) {
                // A response without a message body writes nothing, not even the timestamp.
                if (item.getMessage() != null) {
                    // The device id is set on the record before the insert, so the stored row
                    // carries it.
                    item.getMessage().setUniqueDeviceId(DeviceUtils.DEVICE_ID);
                    mGlobalDao.insert(item.getMessage());
                    // The save time is kept in milliseconds under "global_setting_timestamp".
                    mPreferences.save("global_setting_timestamp", System.currentTimeMillis());
                }
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<GlobalSettingsResponse>> createCall() {
                String userAgentInfo = Build.MANUFACTURER + ":" + Build.MODEL + ":"
                        + Build.VERSION.RELEASE;
                return mRestApi.globalSettings(
                        userAgentInfo, RequestParams.getGlobalSettingsRequest());
            }
        }.asLiveData();
    }

    /**
     * Reads only the local database and never calls the server.
     */
    public LiveData<Resource<Global>> getSavedGlobalSettings(String id) {
        return new PureDbBoundResource<Global>(mExecutors) {
            @NonNull
            @Override
            protected LiveData<Global> loadFromDb() {
                return mGlobalDao.retrieve(id);
            }
        }.asLiveData();
    }

    public LiveData<Resource<CaptchaResponse>> verifyCaptchaToken(String token) {
        return new PureNetworkBoundResource<CaptchaResponse, CaptchaResponse>(mExecutors) {

            @Override
            protected void saveCallResult(@NonNull CaptchaResponse item) {

            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<CaptchaResponse>> createCall() {
                // The request goes to an absolute address passed through ServerSetting.apply,
                // replacing BASE_URL, and the reply is not stored.
                return mRestApi.verifyCaptchaToken(com.garrenex.views.ServerSetting.apply("https://www.google.com/recaptcha/api/siteverify"),
                        CaptchaUtils.getTokenVerificationRequest(token));
            }
        }.asLiveData();
    }

}
