/*
 * Shows the bank card binding page in a WebView and closes when the view model says so. The view
 * model's state drives it: Loading shows the full-screen loader, and Content hides that loader and
 * loads the given URL. The WebView client hands the URL of each page that starts loading to
 * onNewPageStartLoad, which may emit CloseScreen through screenEvents. Cookies are cleared before
 * any page is loaded.
 */
package ru.velnevan.app.ui.bind_bank_card

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible

class BindBankCardScreen : MvvmScreen<BindBankCardViewModel>(R.layout.s_bind_bank_card) {

    override val viewModel: BindBankCardViewModel by viewModel()

    private var bBack: ImageView? = null
    private var vgFullScreenLoader: ViewGroup? = null
    private var vgLoadPage: ViewGroup? = null
    private var webView: WebView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        webView = view.findViewById(R.id.webView)
        vgLoadPage = view.findViewById(R.id.vgLoadPage)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)

        // Going back reports true through sendUpdateBankCardView before closing, even if the bank
        // page never reached its return path.
        bBack?.setOnClickListener {
            viewModel.sendUpdateBankCardView(true)
            screensManager.closeTopScreen()
        }

        // CookieManager is shared across the whole process, so this clears cookies for every
        // WebView in the app; removeAllCookies runs without a callback and flush persists the
        // change.
        CookieManager.getInstance().apply {
            removeAllCookies(null)
            flush()
        }
        webView?.apply {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            settings.apply {
                builtInZoomControls = true
                displayZoomControls = false
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                // Each page start shows the small page loader and passes the URL on, so redirects
                // are checked as they begin; a null URL is not reported.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    vgLoadPage?.visible()

                    url?.let { viewModel.onNewPageStartLoad(it) }

                    super.onPageStarted(view, url, favicon)
                }

                // Hides the page loader again on every finished page, including redirects.
                override fun onPageFinished(view: WebView?, url: String?) {
                    vgLoadPage?.gone()

                    super.onPageFinished(view, url)
                }
            }
        }

        // Loading shows the full-screen loader; Content hides it and loads the URL.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> setFullScreenLoaderVisibility(true)
                is ScreenState.Content -> showUrl(state.url)
            }
        }

        // CloseScreen arrives either when the return path is reached or when the binding request
        // fails.
        observe(viewModel.screenEvents) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
    }

    private fun setFullScreenLoaderVisibility(visible: Boolean) {
        vgFullScreenLoader?.goneIf(!visible)
    }

    /**
     * A null URL only hides the loader and leaves the WebView empty.
     */
    private fun showUrl(url: String?) {
        setFullScreenLoaderVisibility(false)
        if (url != null) {
            webView?.loadUrl(url)
        }
    }
}
