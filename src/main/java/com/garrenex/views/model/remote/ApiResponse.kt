package com.garrenex.views.model.remote

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/** A server call's state as the screens observe it. */
class ApiResponse<T>(val status: Status, val data: T?, val error: Throwable?) {
    enum class Status { SUCCESS, ERROR, LOADING }
}

/**
 * Sets LOADING, makes the call off the main thread, then posts SUCCESS with the reply's body (after
 * onSuccess has seen it) or ERROR: the failure, or "code: reason" for an HTTP error status.
 */
fun <T> MutableLiveData<ApiResponse<T>>.load(call: () -> Deferred<Response<T>>, onSuccess: (T) -> Unit = {}) {
    value = ApiResponse(ApiResponse.Status.LOADING, null, null)
    CoroutineScope(Dispatchers.IO).launch {
        postValue(
            try {
                val response = call().await()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    onSuccess(body)
                    ApiResponse(ApiResponse.Status.SUCCESS, body, null)
                } else {
                    ApiResponse(ApiResponse.Status.ERROR, null, Exception("${response.code()}: ${response.message()}"))
                }
            } catch (e: Exception) {
                ApiResponse(ApiResponse.Status.ERROR, null, e)
            }
        )
    }
}
