/*
 * A fragment that offers two ways to sign in, one by phone and one by ESIA registration, and shows
 * HTML text given through setText. Each button opens its screen through screensManager and passes
 * true to newInstance. The views are looked up only in initView, so calls made before that find
 * null fields and do nothing.
 */
package ru.velnevan.app.ui.authorization_suggest

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.setHtmlText

class AuthorizationSuggestFragment : BaseFragment(
    R.layout.f_authorization_suggest
) {

    private var tvText: TextView? = null


    private var bLogIn: TextView? = null
    /**
     * Before initView assigns bLogIn, the ?. call skips the theming.
     */
    override fun applyTheme() {
        bLogIn?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private var bLogInEsia: LinearLayout? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {

        bLogIn = view.findViewById(R.id.bLogIn)
        tvText = view.findViewById(R.id.tvText)
        bLogInEsia = view.findViewById(R.id.bLogInEsia)

        bLogIn?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen.newInstance(true))
        }

        bLogInEsia?.setOnClickListener {
            screensManager.showScreen(EsiaRegistrationScreen.newInstance(true))
        }

    }


    /**
     * Takes effect only once initView has bound tvText; text sent earlier is dropped, not stored.
     */
    fun setText(text: String) {
        tvText?.setHtmlText(text)
    }
}
