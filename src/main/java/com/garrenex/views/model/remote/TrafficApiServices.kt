/*
 * Two form posts to the tracking server, each sending the member id and parsing a
 * TrafficValidateResponse. The paths are relative to the base URL of the Retrofit that creates
 * this interface.
 */
package com.garrenex.views.model.remote

import com.garrenex.views.model.response.TrafficValidateResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The tracking server's traffic check for a member before an ad. */
interface TrafficApiServices {

    /**
     * Retrofit leaves a null memberId out of the form.
     */
    @FormUrlEncoded
    @POST("request")
    fun trafficRequest(@Field("member_id") memberId: String?): Deferred<Response<TrafficValidateResponse>>

    @FormUrlEncoded
    @POST("validate")
    fun validate(@Field("member_id") memberId: String?): Deferred<Response<TrafficValidateResponse>>
}
