package com.garrenex.views.model.local.preference

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The session cookies the servers set, sent back with every call.
 */
class ApiPreference : KoinComponent {
    private val helper: PreferenceHelper by inject()

    fun prefGetCookies(): String? = helper.string(COOKIES)

    // Merges Set-Cookie headers into the kept cookies by name; an empty value drops the cookie.
    fun prefSaveCookies(setCookies: List<String>) {
        val jar = LinkedHashMap<String, String>()
        val cookies = prefGetCookies()?.split("; ").orEmpty() + setCookies.map { it.substringBefore(';') }
        for (cookie in cookies) {
            val nameValue = cookie.split('=', limit = 2)
            if (nameValue.size < 2) continue
            if (nameValue[1].isEmpty()) jar.remove(nameValue[0].trim()) else jar[nameValue[0].trim()] = nameValue[1]
        }
        helper.save(COOKIES, jar.entries.joinToString("; ") { "${it.key}=${it.value}" })
    }

    private companion object {
        const val COOKIES = "cookies"
    }
}
