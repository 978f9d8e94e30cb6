/*
 * Registers four view models with Koin. Each get() resolves one constructor argument from the Koin
 * graph by type, so the number of get() calls must match each constructor.
 */
package com.garrenex.views.di

import com.garrenex.views.ui.home.TrafficViewModel
import com.garrenex.views.viewmodel.AuthViewModel
import com.garrenex.views.viewmodel.BaseViewModel
import com.garrenex.views.viewmodel.TakeFeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The view models the screens ask Koin for. */
val viewModelModule = module {
    viewModel { BaseViewModel(get()) }
    viewModel { AuthViewModel(get(), get(), get()) }
    viewModel { TakeFeedbackViewModel(get(), get()) }
    viewModel { TrafficViewModel(get(), get()) }
}
