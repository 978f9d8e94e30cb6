package com.garrenex.views.security

import com.garrenex.views.model.response.Global

object CountrySupport {
    /** True when the settings list no countries, or list this one (case aside). */
    fun check(global: Global, countryCode: String?): Boolean {
        val supported = global.SUPPORTEDCOUNTRIES?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        return supported.isEmpty() || supported.any { it.equals(countryCode, ignoreCase = true) }
    }
}
