package com.garrenex.views.model.remote

import com.google.gson.Gson

/** Turns a request object into form fields, named as the app's Gson names its fields. */
class ReflectionUtil(private val gson: Gson) {
    fun toMap(request: Any): Map<String, String> =
        gson.toJsonTree(request).asJsonObject.entrySet().associate { it.key to it.value.asString }
}
