/*
 * Turns a Retrofit response or a thrown failure into a code, a body and an error message, for
 * LiveDataCallAdapterFactory to post.
 */
package com.garrenex.views.net;

import android.support.annotation.Nullable;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of one RestApi call: the parsed body on an HTTP success, else an error message.
 *
 * @param <T> type of the body
 */
public class ApiResponse<T> {
    public final int code;
    @Nullable
    public final T body;
    @Nullable
    public final String errorMessage;

    public ApiResponse(Throwable error) {
        // A failure with no response is stored as code 500, so isSuccessful is false. errorMessage
        // may be null if the throwable has none.
        code = 500;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // If reading the error body fails, the message falls back to the status
                    // reason.
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                }
            }
            // A blank error body also falls back; for example, a 404 with an empty body gets the
            // reason phrase.
            if (message == null || message.trim().isEmpty()) {
                message = response.message();
            }
            errorMessage = message;
            body = null;
        }
    }

    public boolean isSuccessful() {
        // Tests only the code, so a 2xx reply counts as success even when its body is null.
        return code >= 200 && code < 300;
    }
}
