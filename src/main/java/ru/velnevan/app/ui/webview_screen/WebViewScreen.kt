/*
 * Opens a URL in a WebView with an optional title, extra HTTP headers and a finish URL that ends
 * the screen. newInstance packs these into arguments, lazy properties read them back, and initView
 * sets up the WebView and starts loading. The WebViewClient shows the page loader while a page
 * loads and checks each finished or history-updated URL against the finish URL, calling
 * onCloseScreen on a match. The back button closes the top screen through screensManager instead.
 */
package ru.velnevan.app.ui.webview_screen

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.core.os.bundleOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class WebViewScreen : BaseFragment(R.layout.s_webview) {

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_URL = "ARG_URL"
        private const val ARG_HEADERS = "ARG_HEADERS"
        private const val ARG_FINISH_URL = "ARG_FINISH_URL"

        fun newInstance(title: String? = null, url: String, headers: HashMap<String, String>? = null, finishUrl: String? = null): WebViewScreen {
            val screen = WebViewScreen()
            // bundleOf accepts null values, so missing optional arguments are stored as null
            // entries; the HashMap goes in as a Serializable.
            screen.arguments = bundleOf(
                ARG_TITLE to title,
                ARG_URL to url,
                ARG_HEADERS to headers,
                ARG_FINISH_URL to finishUrl,
            )
            return screen
        }
    }

    private val url: String by lazy {
        arguments?.getString(ARG_URL).orEmpty()
    }

    private val title: String by lazy {
        arguments?.getString(ARG_TITLE).orEmpty()
    }

    /**
     * When null, checkFinish compares a non-null URL with null and is always false, so the screen
     * never closes itself.
     */
    private val finishUrl: String? by lazy {
        arguments?.getString(ARG_FINISH_URL)
    }

    /**
     * The cast gives null when the entry is missing or is not a HashMap; the key and value types
     * are not checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    private val headers: HashMap<String, String>? by lazy {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_HEADERS, HashMap::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_HEADERS)
        }) as? HashMap<String, String>
    }

    /**
     * Called with Unit whenever a loaded or visited URL equals finishUrl.
     */
    var onCloseScreen: ((Unit) -> Unit) = {}

    // region Views
    private var vgLoadPage: RelativeLayout? = null
    private var vgFullScreenLoader: RelativeLayout? = null
    private var webView: WebView? = null
    private var bBack: DrImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    // endregion Views

    // region LifeCycle
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bBack = view.findViewById(R.id.bBack)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgLoadPage = view.findViewById(R.id.vgLoadPage)
        webView = view.findViewById(R.id.webView)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)

        // Closes the screen directly, without calling onCloseScreen.
        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        webView?.let {
            it.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
            with(it.settings) {
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptEnabled = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            // Form data and the whole cache, disk files included, are cleared before the first
            // load.
            it.clearFormData()
            it.clearCache(true)
            it.webChromeClient = WebChromeClient()
            it.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    vgLoadPage?.visible()
                    super.onPageStarted(view, url, favicon)
                }

                // Both this and doUpdateVisitedHistory check the URL, so onCloseScreen can run
                // more than once for one navigation.
                override fun onPageFinished(view: WebView?, url: String?) {
                    vgLoadPage?.gone()
                    checkUrlCloseScreen(url)
                    super.onPageFinished(view, url)
                }

                // Also catches URL changes that update history without a full page load.
                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    checkUrlCloseScreen(url)
                    super.doUpdateVisitedHistory(view, url, isReload)
                }
            }
        }
        tvTitle?.text = title
        // An empty header map is handled like a null one and loads the URL without extra headers.
        showUrl(url, headers)
        // The full-screen loader fades out right after loading starts; the smaller page loader
        // then tracks each page.
        setFullScreenLoaderVisibility()
    }
    // endregion LifeCycle

    // region Private / Protected Action
    private fun checkUrlCloseScreen(url: String?) {
        if (url != null && checkFinish(url)) {
            closeScreen()
        }
    }

    private fun setFullScreenLoaderVisibility(onAnimationEnd: () -> Unit = {}) {
        // goneAnimation hides the listed views with an animation and then calls
        // onAnimationComplete, which does nothing by default.
        goneAnimation(views = listOf(vgFullScreenLoader), onAnimationComplete = onAnimationEnd)
    }

    private fun showUrl(url: String, headers: Map<String, String>?) {
        if (headers.isNullOrEmpty()) {
            webView?.loadUrl(url)
        } else {
            webView?.loadUrl(url, headers)
        }
    }

    /**
     * An exact string match: a trailing slash or an extra query parameter on either URL means no
     * match.
     */
    private fun checkFinish(url: String): Boolean = finishUrl == url

    private fun closeScreen() {
        onCloseScreen(Unit)
    }
    // endregion Private / Protected Action
}
