package com.garrenex.views.ui.account.inappweb

import android.app.Application

/** Opens in-app web pages from the application's context (uiModule makes it). */
class InAppWebViewNavigationController(private val application: Application)
