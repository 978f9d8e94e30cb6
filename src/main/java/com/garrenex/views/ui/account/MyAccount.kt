package com.garrenex.views.ui.account

import com.garrenex.views.base.BaseActivity

/** Side B's account screen, which AccountsNavigationController serves; nothing opens it yet. */
class MyAccount : BaseActivity()
