/*
 * Confirms a phone number during registration. The phone is read from the screen's arguments and
 * handed to the view model through Koin. Typed code and resend clicks go to the view model, and
 * the screen redraws from the view model's observed streams. The view fields are null until
 * initView binds them, and every use of them goes through a safe call.
 */
package ru.velnevan.app.ui.registration.confirm_phone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeTint
import ru.velnevan.domain.interactor.mobile_palettes.setThemeText
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.TranslatedEditTextDrView

class ConfirmPhoneRegistrationScreen :
    MvvmScreen<ConfirmPhoneRegistrationViewModel>(
        layoutId = R.layout.s_registration_confirm_phone
    ),
    KoinComponent
{

    // Lazy, so the arguments are read when the view model is first built; this is null if the
    // arguments or the key are missing.
    private val phone by lazy { arguments?.getString(ARG_PHONE) }

    // The phone reaches the view model as a Koin parameter, so the view model gets whatever phone
    // holds, null included.
    override val viewModel: ConfirmPhoneRegistrationViewModel by viewModel {
        parametersOf(phone)
    }

    private var bBack: DrImageView? = null
    private var etCode: TranslatedEditTextDrView? = null
    private var bResendCode: TranslatableTextDrView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var vgSendCodeLoader: RelativeLayout? = null
    private var tvTimer: TranslatableTextDrView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        etCode = view.findViewById(R.id.etCode)
        bResendCode = view.findViewById(R.id.bResendCode)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vgSendCodeLoader = view.findViewById(R.id.vgSendCodeLoader)
        tvTimer = view.findViewById(R.id.tvTimer)

        bBack?.setThemeTint(ColorCodes.POLLAR6)
        tvToolbarTitle?.setThemeText(ColorCodes.POLLAR6)
        etCode?.setThemeText(ColorCodes.POLLAR6)

        bBack?.setOnClickListener {
            closeScreen()
        }

        // The code field takes focus and opens the keyboard as soon as the view is bound.
        etCode?.let {
            it.requestFocus()
            showSoftwareKeyboard(it)

            it.addTextChangedListener(object : TextWatcher {
                // Every edit reaches onCodeChanged, including text set by refreshCode. A null
                // Editable becomes the string "null" through Kotlin's nullable toString.
                override fun afterTextChanged(code: Editable?) {
                    viewModel.onCodeChanged(code.toString())
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        bResendCode?.setOnClickListener {
            viewModel.resendCodeClicked()
        }

        observe(viewModel.screenEvent) {
            // Only ScreenEvent.Close is handled here.
            when (it) {
                is ScreenEvent.Close -> closeScreen()
            }
        }
        observe(viewModel.refreshPhoneView) { phone -> refreshPhoneView(phone) }
        observe(viewModel.setSendCodeLoaderVisibility) { setSendCodeLoaderVisibility(it) }
        observe(viewModel.setResendCodeButtonVisibility) { setResendCodeButtonVisibility(it) }
        observe(viewModel.refreshCode) { code -> refreshCode(code) }
        observe(viewModel.setRefreshTime) { time -> setRefreshTime(time) }
    }

    private fun closeScreen() {
        // The true flag is passed along with this class to screensManager, which decides how far
        // back to close.
        screensManager.closeUntil(ConfirmPhoneRegistrationScreen::class.java, true)
    }

    private fun refreshPhoneView(phone: String) {
        tvToolbarTitle?.text = phone
    }

    // Showing the loader disables input and waits for the keyboard to hide before animating.
    // Hiding it enables input at once. The observer never passes finish, so it stays the empty
    // default.
    private fun setSendCodeLoaderVisibility(isVisible: Boolean, finish: () -> Unit = { }) {
        if (isVisible) {
            etCode?.isEnabled = false
            hideSoftwareKeyboard {
                showAnimation(listOf(vgSendCodeLoader), onAnimationComplete = finish)
            }
        } else {
            etCode?.isEnabled = true
            goneAnimation(listOf(vgSendCodeLoader), onAnimationComplete = finish)
        }
    }

    private fun setResendCodeButtonVisibility(isVisible: Boolean) {
        // goneIf gets opposite flags here, so the resend button and the timer always flip in
        // opposite directions.
        bResendCode?.goneIf(!isVisible)
        tvTimer?.goneIf(isVisible)
    }

    private fun refreshCode(code: String) {
        // setText fires the watcher above, so a code pushed by the view model is sent back through
        // onCodeChanged.
        etCode?.setText(code)
    }

    private fun setRefreshTime(time: String) {
        tvTimer?.text = time
    }

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"

        fun newInstance(phone: String): ConfirmPhoneRegistrationScreen {
            return ConfirmPhoneRegistrationScreen().apply {
                // An existing arguments bundle is reused; on a freshly built screen there is none,
                // so a new Bundle holds the phone.
                arguments = (arguments ?: Bundle()).apply {
                    putString(ARG_PHONE, phone)
                }
            }
        }
    }

}
