/*
 * Promo-code registration step. The screen binds its views in initView, forwards every text change
 * and Next tap to EnterPromoCodeRegistrationViewModel, and renders what that ViewModel publishes.
 * Four observed streams drive the UI: screenState switches between the inline check loader and the
 * success or error icon, setNextButtonEnabled and setNextStepLoaderVisible control the Next
 * button, and screenEvent picks the next screen. Each navigation target is opened with
 * resetStackAndShowScreen. The view fields are nullable and are only filled in initView, so every
 * access to them goes through a safe call.
 */
package ru.velnevan.app.ui.registration.promo_code

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.EditTextWithTitleDrView
import ru.velnevan.views.LoaderDrView

class EnterPromoCodeRegistrationScreen : MvvmScreen<EnterPromoCodeRegistrationViewModel>(R.layout.s_registration_enter_code) {

    /**
     * Resolved lazily through Koin's viewModel delegate, using the factory declared in
     * enterPromoCodeRegistrationScreenModule.
     */
    override val viewModel: EnterPromoCodeRegistrationViewModel by viewModel<EnterPromoCodeRegistrationViewModel>()

    /**
    Layout
     */
    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null
    private var etPromoCode: EditTextWithTitleDrView? = null
    private var bNext: TextView? = null
    private var pbCheckPromoCode: LoaderDrView? = null
    private var ivCheckPromoCodeResult: ImageView? = null
    private var pbNext: LoaderDrView? = null

    override fun initView(view: View) {

        /**
        Layout
         */
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        etPromoCode = view.findViewById(R.id.etPromoCode)
        bNext = view.findViewById(R.id.bNext)
        pbCheckPromoCode = view.findViewById(R.id.pbCheckPromoCode)
        ivCheckPromoCodeResult = view.findViewById(R.id.ivCheckPromoCodeResult)
        pbNext = view.findViewById(R.id.pbNext)

        bNext?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)

        bBack?.setOnClickListener {
            // Passes this screen's own class and true to closeUntil, so how far the stack unwinds
            // depends on how that call treats these arguments.
            screensManager.closeUntil(EnterPromoCodeRegistrationScreen::class.java, true)
        }

        bPhone?.setOnClickListener {
            viewModel.showSupportPhones()
        }

        etPromoCode?.input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit. A non-empty field gets the promocode title translation
                // code and an empty one gets null. The full text then goes to the ViewModel even
                // when it is empty, so clearing the field is reported just like typing.
                etPromoCode?.setTitleTranslationCode(if (s.toString().isNotEmpty()) "selectregion.promocode" else null)
                viewModel.onPromoCodeChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        bNext?.setOnClickListener {
            // The Next tap reaches the ViewModel only from inside the block handed to
            // hideSoftwareKeyboard, not directly from the click listener.
            hideSoftwareKeyboard {
                viewModel.onNextButtonClicked()
            }
        }

        /**
        ViewModel events
         */
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showCheckPromoCodeLoader()
                is ScreenState.Content -> showCheckPromoCodeResult(state.item)
            }
        }

        // One-shot navigation events, where each branch opens its target screen through
        // resetStackAndShowScreen.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.PinCode -> showPinCodeScreen()
                is ScreenEvent.Esia -> showEsiaScreen()
                is ScreenEvent.ProfileCheck -> showProfileCheckScreen()
            }
        }

        observe(viewModel.setNextButtonEnabled) { isEnabled -> setNextButtonEnabled(isEnabled) }
        observe(viewModel.setNextStepLoaderVisible) { isVisible -> setNextStepLoaderVisible(isVisible) }
    }

    private fun showCheckPromoCodeLoader() {
        pbCheckPromoCode?.visible()
        ivCheckPromoCodeResult?.gone()
    }

    /**
     * True shows ic_success and false shows ic_error. The image is set first, then the check
     * loader is hidden and the icon shown, with 150L passed as both timing arguments.
     */
    private fun showCheckPromoCodeResult(result: Boolean) {
        ivCheckPromoCodeResult?.setImageResource(if (result) ru.velnevan.base.R.drawable.ic_success else ru.velnevan.base.R.drawable.ic_error)
        goneAndShowAnimation(listOf(pbCheckPromoCode), listOf(ivCheckPromoCodeResult), 150L, 150L)
    }

    private fun setNextButtonEnabled(isEnabled: Boolean) {
        bNext?.isEnabled = isEnabled
    }

    private fun setNextStepLoaderVisible(isVisible: Boolean, onAnimationComplete: () -> Unit = {}) {
        // With isVisible true, the Next button is hidden and pbNext is shown; with false, the
        // reverse happens. The observer never passes onAnimationComplete, so the empty default is
        // used.
        goneAndShowAnimation(listOf(if (isVisible) bNext else pbNext), listOf(if (isVisible) pbNext else bNext), 150L, 150L, onAnimationComplete)
    }

    /**
     * Ui Navigation
     */
    private fun showPinCodeScreen() {
        screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
    }

    private fun showEsiaScreen() {
        screensManager.resetStackAndShowScreen(EsiaRegistrationScreen())
    }

    private fun showProfileCheckScreen() {
        screensManager.resetStackAndShowScreen(ProfileCheckRegistrationScreen())
    }

}
