package com.garrenex.views.ui.account

/** Navigation within MyAccount (uiModule makes one per screen). */
class AccountsNavigationController(private val account: MyAccount)
