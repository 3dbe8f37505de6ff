/*
 * Runs a web sign-in flow inside a WebView and turns its results into navigation. initView binds
 * the views, configures the WebView and then subscribes to the view model. A login URL from the
 * view model is loaded into the WebView, and the HTML body of each finished page goes back to the
 * view model unless it asks for a reload. Screen events clear the navigation stack and open the
 * pin-code screen, the profile-check screen or a fresh copy of this screen. The view model also
 * sets whether the loader, the skip button and the WebView are shown.
 */
package ru.velnevan.app.ui.registration.esia

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.utils.invisibleIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class EsiaRegistrationScreen : MvvmScreen<EsiaRegistrationViewModel>(R.layout.s_registration_esia) {

    override val viewModel: EsiaRegistrationViewModel by viewModel()


    // region========================================= Views =======================================

    private var webView: WebView? = null

    private var vgLoadPage: LoaderDrView? = null

    private var bSkip: TranslatableTextDrView? = null

    private var bBack: ImageView? = null

    private var vgLoadDocumentLoader: RelativeLayout? = null

    // endregion================================= Views ===========================================

    override fun initView(view: View) {
        webView = view.findViewById(R.id.webView)
        vgLoadPage = view.findViewById(R.id.vgLoadPage)
        bSkip = view.findViewById(R.id.bSkip)
        vgLoadDocumentLoader = view.findViewById(R.id.vgLoadDocumentLoader)
        bBack = view.findViewById(R.id.bBack)
        // The back button shows only when newInstance stored true; missing arguments count as
        // false.
        val showBackButton = arguments?.getBoolean(ARG_SHOW_BACK_BUTTON, false) ?: false
        bBack?.goneIf(!showBackButton)
        bSkip?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        // The WebView is configured before any observer is attached, so a URL from showLoginPage
        // always reaches a WebView that already has its settings and clients.
        setWebView()
        setListeners()
        observe(viewModel.screenEvent) { screenEvent ->
            when (screenEvent) {
                is ScreenEvent.PinCode -> showScreenPinCode()
                is ScreenEvent.EsiaRegistration -> showScreenEsiaRegistration()
                is ScreenEvent.ProfileCheck -> showScreenProfileCheck(screenEvent.phone)
            }
        }
        observe(viewModel.showLoginPage, ::showLoginPage)
        observe(viewModel.setLoadProfileDataLoaderVisible, ::setLoadProfileDataLoaderVisible)
        observe(viewModel.setSkipButtonVisibility, ::setSkipButtonVisibility)
        observe(viewModel.setWebViewVisibility, ::setWebViewVisibility)
    }

    private fun setWebView() {
        val cookieManager = CookieManager.getInstance()
        // All stored cookies are dropped and flushed, so the flow starts without any earlier
        // session.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        webView?.apply {
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    vgLoadPage?.visible()
                    // Each page load hides the WebView behind the loader. onPageFinished only
                    // hides the loader, so the page becomes visible again only when the view model
                    // emits true through setWebViewVisibility.
                    setWebViewVisibility(false)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    vgLoadPage?.gone()
                    // When the view model says the URL needs a reload, no HTML is extracted.
                    // Otherwise the body's innerHTML is read by script, and evaluateJavascript
                    // passes it back as a JSON-encoded string literal, quotes and escapes
                    // included.
                    if (!viewModel.needReloadEndpoint(url)) {
                        webView?.evaluateJavascript("(function(){return window.document.body.innerHTML})();") { s ->
                            viewModel.onHtmlReady(s)
                        }
                    }
                }
            }
        }
    }

    private fun setListeners() {
        bBack?.setOnClickListener { screensManager.closeTopScreen() }
    }

    private fun showLoginPage(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * With true, nothing is hidden and the document loader is animated in. With false, the loader
     * is animated out. The callback runs once the animation ends.
     */
    private fun setLoadProfileDataLoaderVisible(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            if (visible) listOf() else listOf(vgLoadDocumentLoader),
            if (visible) listOf(vgLoadDocumentLoader) else listOf()
        ) { onAnimationComplete() }
    }

    private fun setSkipButtonVisibility(visible: Boolean) {
        bSkip?.goneIf(!visible)
    }

    private fun setWebViewVisibility(visible: Boolean) {
        webView?.invisibleIf(!visible)
    }

    private fun showScreenProfileCheck(phone: String) {
        screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen.newInstance(phone))
    }

    private fun showScreenEsiaRegistration() {
        // A new instance made without newInstance has no arguments, so its back button stays
        // hidden.
        screensManager.resetStackAndShowScreen(EsiaRegistrationScreen())
    }

    private fun showScreenPinCode() {
        screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
    }

    companion object {

        private const val ARG_SHOW_BACK_BUTTON = "ARG_SHOW_BACK_BUTTON"

        fun newInstance(showBackButton: Boolean = false): EsiaRegistrationScreen =
            EsiaRegistrationScreen().apply {
                // A newly built screen has null arguments, so a new Bundle is always created here
                // to carry the flag.
                arguments = this.arguments ?: Bundle().apply {
                    putBoolean(ARG_SHOW_BACK_BUTTON, showBackButton)
                }
            }
    }
}
