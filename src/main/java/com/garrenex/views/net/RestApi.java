/*
 * Declares the server endpoints as a Retrofit interface. Every call except the captcha one is a
 * form-encoded POST to a relative path from RestConstants. It sends the device description as the
 * User-Agent header and the map entries as form fields, and returns LiveData wrapping an
 * ApiResponse. The Retrofit instance behind it therefore needs a call adapter that can return
 * LiveData; the repositories hand these LiveData objects to their network-bound resources.
 */
package com.garrenex.views.net;

import android.arch.lifecycle.LiveData;

import com.garrenex.views.vo.CaptchaResponse;
import com.garrenex.views.vo.FavoriteVideoResponse;
import com.garrenex.views.vo.GeneralResponse;
import com.garrenex.views.vo.GlobalSettingsResponse;
import com.garrenex.views.vo.User;
import com.garrenex.views.vo.VideoStatus;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * REST API access points
 */
@SuppressWarnings("unused")
public interface RestApi {

    @FormUrlEncoded
    @POST(RestConstants.LOGIN_API)
    LiveData<ApiResponse<User>> logIn(@Header("User-Agent") String userAgentInfo,
                                      @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.REGISTER_API)
    LiveData<ApiResponse<User>> signUp(@Header("User-Agent") String userAgentInfo,
                                       @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.USER_STATUS_API)
    LiveData<ApiResponse<User>> userStatus(@Header("User-Agent") String userAgentInfo,
                                           @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.LOGOUT_API)
    LiveData<ApiResponse<GeneralResponse>> logout(@Header("User-Agent") String userAgentInfo,
                                                  @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.GLOBAL_SETTINGS_API)
    LiveData<ApiResponse<GlobalSettingsResponse>> globalSettings(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    /**
     * Both requestVideo and videoSegment decode into VideoStatus. videoSegment posts to
     * VIDEO_STATUS_API, which is the path built from the segment id.
     */
    @FormUrlEncoded
    @POST(RestConstants.VIDEO_REQUEST_API)
    LiveData<ApiResponse<VideoStatus>> requestVideo(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.VIDEO_STATUS_API)
    LiveData<ApiResponse<VideoStatus>> videoSegment(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.GET_FAV_VIDEO_API)
    LiveData<ApiResponse<FavoriteVideoResponse>> getFavVideo(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.ADD_FAV_VIDEO_API)
    LiveData<ApiResponse<GeneralResponse>> addFavVideo(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.REMOVE_FAV_VIDEO_API)
    LiveData<ApiResponse<GeneralResponse>> removeFavVideo(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST(RestConstants.APP_RATING_API)
    LiveData<ApiResponse<GeneralResponse>> rateApp(
            @Header("User-Agent") String userAgentInfo,
            @FieldMap Map<String, String> queries);

    @FormUrlEncoded
    @POST
    LiveData<ApiResponse<CaptchaResponse>> verifyCaptchaToken(
            @Url String url,
            @FieldMap Map<String, String> queries);
}
