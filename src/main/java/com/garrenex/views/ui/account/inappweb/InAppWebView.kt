/*
 * Shows a web page under a title. The extras set by start() give the URL, the title and whether
 * the page is local. The page is handed to an injected InAppWebViewWrapper together with the saved
 * token. The wrapper reports back through the InAppWebInteractor callbacks, which drive the
 * progress view, error dialogs and the title.
 */
package com.garrenex.views.ui.account.inappweb

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garrenex.views.R
import com.garrenex.views.base.BaseActivity
import com.garrenex.views.model.local.preference.AppPreference
import com.garrenex.views.ui.inappweb.InAppWebInteractor
import com.garrenex.views.ui.inappweb.InAppWebViewWrapper
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Side B's in-app web page under a title: a local page (the app's assets) directly, a remote one through
 * InAppWebViewWrapper's redirect with the session token.
 */
class InAppWebView : BaseActivity(), InAppWebInteractor {

    /**
     * Resolved lazily by Koin on first use, with this activity passed for both parameters.
     */
    private val wrapper: InAppWebViewWrapper by inject { parametersOf(this, this) }
    private val appPreference: AppPreference by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app_web)
        title = intent.getStringExtra(TITLE)
        // The web view is only found after setContentView, so this must follow it.
        wrapper.wrap(findViewById(R.id.web_view))
        wrapper.prepare()
        // A missing "local" extra counts as a remote page.
        wrapper.load(intent.getStringExtra(URL), appPreference.token, intent.getBooleanExtra(LOCAL, false))
    }

    override fun onProgressChanged(isCompleted: Boolean, progress: Int) {
        // The progress view is hidden once loading completes and is visible at every other step.
        findViewById<View>(R.id.web_progress)!!.visibility = if (isCompleted) View.GONE else View.VISIBLE
    }

    override fun onError(message: String) = showSimpleDialog(message)

    override fun onUrlLoad(url: String) {}

    override fun onTitleUpdate(title: String) {
        // The page's own title replaces the one from the intent.
        this.title = title
    }

    companion object {
        private const val LOCAL = "local"
        private const val URL = "url"
        private const val TITLE = "title"

        /**
         * start always sets all three extras.
         */
        fun start(context: Context, isLocal: Boolean, url: String, title: String) {
            context.startActivity(Intent(context, InAppWebView::class.java)
                .putExtra(LOCAL, isLocal).putExtra(URL, url).putExtra(TITLE, title))
        }
    }
}
