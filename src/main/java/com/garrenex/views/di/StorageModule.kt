/*
 * Registers three preference classes with Koin as singletons, so every injection shares one
 * instance of each.
 */
package com.garrenex.views.di

import com.garrenex.views.model.local.preference.ApiPreference
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.model.local.preference.PreferenceHelper
import org.koin.dsl.module

val storageModule = module {
    single { AppPreference() }
    single { ApiPreference() }
    single { PreferenceHelper() }
}
