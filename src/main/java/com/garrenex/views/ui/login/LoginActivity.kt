package com.garrenex.views.ui.login

import android.os.Bundle
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.model.remote.ApiResponse
import com.garrenex.views.model.remote.Errors
import com.garrenex.views.viewmodel.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Side B's start: fetches the global settings (the log-in and sign-up read them), then shows the log-in
 * (LoginFragment) in R.id.container; sign-up and log-in swap there. A sign-up whose account exists comes
 * back to the log-in, filled in.
 */
class LoginActivity : BaseActivity(), Errors.Listener {

    private val authViewModel: AuthViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState == null) {
            authViewModel.globalSettings.observe(this) {
                when (it.status) {
                    ApiResponse.Status.LOADING -> showProgress()
                    ApiResponse.Status.SUCCESS -> {
                        hideProgress()
                        supportFragmentManager.beginTransaction().replace(R.id.container, LoginFragment()).commit()
                    }
                    ApiResponse.Status.ERROR -> {
                        hideProgress()
                        showWarnDialog(getString(R.string.error_something_wrong)) { authViewModel.executeGlobalSettings() }
                    }
                }
            }
            authViewModel.executeGlobalSettings()
        }
    }

    override fun onAccountExists(email: String, password: String) {
        supportFragmentManager.beginTransaction().replace(R.id.container, LoginFragment.create(email, password)).commitAllowingStateLoss()
    }
}
