/*
 * Shows a web page in a WebView screen, opened either with an explicit title and URL or with a
 * LegalDocument whose URL and title resource are resolved at start. The companion's start methods
 * pack that choice into intent extras, and onCreate reads them back, preferring "url" over "link";
 * with no URL the screen just goes back. Only for the privacy policy does it wire a scroll
 * listener that reveals a tracking toggle button near the page bottom and a click handler that
 * flips tracking and relabels the button. Views are looked up once and cached by id in viewCache,
 * which the companion helpers also use.
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alvira.datingapp.DatingApplication
import com.alvira.datingapp.widgets.ObservableWebView
import com.hitperformance.whatsflirt.R
import java.util.LinkedHashMap
import java.util.Locale
import app.links.LegalDocument
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.state.AppContainer
import com.alvira.datingapp.utils.StringUtils

class WebViewActivity : BasicActivity() {
    companion object Launcher {
        /**
         * Both extras are read with !! in onCreate, so a title must always accompany the url, and
         * the url key wins over a link key.
         */
        fun start(
            context: Context,
            title: String,
            url: String
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /** Shows a legal page of the app in this screen. */
        fun start(context: Context, link: LegalDocument) {
            // Only the enum name travels in the intent; onCreate rebuilds the constant with
            // valueOf and resolves its URL and title there.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("link", link.name)
            context.startActivity(intent)
        }

        /**
         * Hands the document's URL to whatever app handles ACTION_VIEW instead of showing it in
         * this screen.
         */
        fun openLink(
            context: Context,
            link: LegalDocument
        ) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl(context)))
            context.startActivity(intent)
        }

        /**
         * Shows the button once the scroll offset passes 90% of the scroll height, e.g. 950 of
         * 1000 gives 0.95 and shows it, while 900 gives exactly 0.9 and hides it.
         */
        private fun updateButtonVisibility(
            activity: WebViewActivity,
            view: WebView,
            scrollHeight: Int,
            scrollOffset: Int,
            oldScrollOffset: Int
        ) {
            val button = activity.findCachedView(ViewIds.adjustToggleButton) as Button
            if (scrollOffset.toFloat() / scrollHeight > 0.9f) {
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
        }

        /**
         * Acts only when the application is a DatingApplication; the state returned by
         * toggleTracking decides the new label.
         */
        private fun onAdjustButtonClicked(activity: WebViewActivity, view: View) {
            val application = activity.application
            if (application is DatingApplication) {
                activity.updateAdjustButtonText(application.toggleTracking())
            }
        }
    }

    /**
     * Caches views by layout id; an id with no view is not stored, so it is looked up again on the
     * next call.
     */
    private var viewCache: MutableMap<Int, View> = LinkedHashMap()
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id)?: return null }
    }

    /**
     * The toolbar's up arrow behaves like the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val toolbar: Toolbar = findCachedView(ViewIds.webviewToolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // The toolbar's own title is hidden; the page title goes into the separate webviewTitle
        // TextView instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        var url = ""
        var title = ""
        var link: LegalDocument? = null
        var showPrivacyToggle = false
        var extras: Bundle? = this.getIntent().getExtras()
        if (extras != null) {
            // A url extra takes precedence; a link extra is read only when no url is present.
            if (extras.containsKey("url")) {
                url = extras.getString("url")!!
                title = extras.getString("title")!!
            } else if (extras.containsKey("link")) {
                // valueOf throws if the stored name is not a LegalDocument constant.
                link = LegalDocument.valueOf(extras.getString("link")!!)
                url = link.getUrl(this)
                title = getString(link.titleResId)
                showPrivacyToggle = link == LegalDocument.PRIVACY_POLICY
            }
        }
        // No extras, or an empty url, closes the screen through back navigation.
        if (!TextUtils.isEmpty(url)) {
            val titleView = findCachedView(ViewIds.webviewTitle) as TextView
            titleView.text = title
            if (showPrivacyToggle) {
                val webView = findCachedView(ViewIds.webview) as ObservableWebView
                val activity = this
                webView.setOnVerticalScrollListener { view, scrollHeight, scrollOffset, oldScrollOffset ->
                    updateButtonVisibility(activity, view, scrollHeight, scrollOffset, oldScrollOffset)
                }
                val toggleButton = findCachedView(ViewIds.adjustToggleButton) as Button
                toggleButton.setOnClickListener { view ->
                    onAdjustButtonClicked(activity, view)
                }
                // Sets the initial label from the stored tracking state before any click happens.
                updateAdjustButtonText(AppContainer.get(this).isTrackingEnabled())
            }
            val webView = findCachedView(ViewIds.webview) as ObservableWebView
            webView.setWebViewClient(object : WebViewClient() {
                // A host that StringUtils.matches against the lowercased app name plus ".com" (app
                // name "Foo" gives "foo.com") finishes the screen when it was opened with a plain
                // url; for legal documents, and for every other host, false lets the WebView load
                // it itself.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val host: String? = request.url?.host
                    val domain: String = getString(R.string.app_name).lowercase(Locale.getDefault()) + ".com"
                    if (host != null && StringUtils.matches(host, domain, true)) {
                        if (link == null) {
                            finish()
                            return true
                        }
                    }
                    return false
                }
            })
            // Wide viewport and zoom are off and JavaScript is on for every page loaded here.
            webView.getSettings().setUseWideViewPort(false)
            webView.getSettings().setSupportZoom(false)
            webView.getSettings().setJavaScriptEnabled(true)
            webView.loadUrl(prepareUrl(url))
        } else {
            onBackPressed()
        }
    }

    /**
     * Forwards the screen's pause and resume to the WebView so its page activity follows the
     * screen.
     */
    override fun onPause() {
        super.onPause()
        val webView = findCachedView(ViewIds.webview) as ObservableWebView
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        val webView = findCachedView(ViewIds.webview) as ObservableWebView
        webView.onResume()
    }

    /**
     * Returns the URL unchanged; every load in onCreate passes through it.
     */
    private fun prepareUrl(url: String): String {
        return url
    }

    private fun updateAdjustButtonText(trackingEnabled: Boolean) {
        // The label offers the opposite of the current state: disable when tracking is on, enable
        // when off.
        val button = findCachedView(ViewIds.adjustToggleButton) as Button
        button.text = getString(
            if (trackingEnabled) R.string.disable_adjust else R.string.enable_adjust
        )
    }
}
