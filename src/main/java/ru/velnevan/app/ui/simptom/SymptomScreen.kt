package ru.velnevan.app.ui.simptom

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.utils.IntentUtils
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

class SymptomScreen : BaseFragment(R.layout.s_simptom) {

    private var wvSimptom: WebView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var bClose: DrImageView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        wvSimptom = view.findViewById(R.id.wvSimptom)
        tvTitle = view.findViewById(R.id.tvTitle)
        bClose = view.findViewById(R.id.bClose)

        // CookieManager is shared by the whole process, so this clears the cookies of every
        // WebView in the app, not only this one, before the page loads.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()

        wvSimptom?.settings?.javaScriptEnabled = true
        wvSimptom?.settings?.run { this.javaScriptCanOpenWindowsAutomatically = true }
        wvSimptom?.webChromeClient = WebChromeClient()

        wvSimptom?.webViewClient = object : WebViewClient() {

            // dr:// links are handed over to Chrome Custom Tabs instead of loading in the WebView
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url.toString().startsWith("dr://", true)) {
                    wvSimptom?.context?.run {
                        IntentUtils.openChromeTabsWith(this, request?.url.toString())
                    }
                    return true
                } else {
                    return false
                }
            }
        }

        // If the arguments are missing, the title falls back to empty text and the page load gets
        // an empty URL.
        tvTitle?.text = arguments?.getString(ARG_TITLE, "") ?: ""
        wvSimptom?.loadUrl(arguments?.getString(ARG_URL, "") ?: "")

        bClose?.setOnClickListener { screensManager.closeTopScreen() }
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_URL = "ARG_URL"

        fun newInstance(title: String?, url: String): SymptomScreen {
            val fragment = SymptomScreen()
            // A newly built fragment has null arguments, so this new bundle is always the one
            // attached.
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_URL, url)
            }
            return fragment
        }
    }
}
