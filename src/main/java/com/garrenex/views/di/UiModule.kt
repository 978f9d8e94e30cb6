/*
 * Declares how Koin builds UI helpers. The login validator is one shared singleton; every other
 * entry is a factory that makes a new object per request. Most factories take arguments that the
 * caller passes at injection time with parametersOf, bound by position.
 */
package com.garrenex.views.di

import android.app.Activity
import com.garrenex.views.security.captcha.Captcha
import com.garrenex.views.ui.account.AccountsNavigationController
import com.garrenex.views.ui.inappweb.InAppWebInteractor
import com.garrenex.views.ui.account.inappweb.InAppWebViewNavigationController
import com.garrenex.views.ui.inappweb.InAppWebViewWrapper
import com.garrenex.views.ui.account.MyAccount
import com.garrenex.views.ui.home.CheckAdsTraffic
import com.garrenex.views.ui.home.Home
import com.garrenex.views.ui.login.LogInValidator
import com.garrenex.views.ui.login.LoginActivity
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val uiModule = module {
    single { LogInValidator() }
    factory { (loginActivity: LoginActivity) -> Captcha(loginActivity) }
    factory { (home: Home) -> CheckAdsTraffic(home) }
    factory { (account: MyAccount) -> AccountsNavigationController(account) }
    // Arguments are read by position, so callers must pass the Activity first and the interactor
    // second.
    factory { (activity: Activity, interactor: InAppWebInteractor) ->
        InAppWebViewWrapper(
            activity,
            interactor
        )
    }
    // Uses the Application from Koin, so Koin must be started with an Android context.
    factory { InAppWebViewNavigationController(androidApplication()) }
}
