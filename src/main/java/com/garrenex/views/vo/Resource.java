/*
 * Pairs a value with whether loading it succeeded, failed or is still going, plus an error text
 * for failures. Each factory fixes the status, and only error() sets a message, so message is null
 * for success and loading.
 */
package com.garrenex.views.vo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Data with its loading state, and a message when it failed.
 *
 * @param <T> type of the data
 */
public class Resource<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes first and the data second, the reverse of the constructor's order.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }
}
