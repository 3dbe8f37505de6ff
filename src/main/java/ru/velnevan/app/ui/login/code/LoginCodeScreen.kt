/*
 * Shows the screen where the user enters the login verification code for a phone number, with the
 * phone and an optional code taken from fragment arguments and handed to the view model. The view
 * model drives this screen through observed streams: the loader, the title and resend texts, the
 * timer, the resend button, the code text and its color. Typed input is sent back through
 * onCodeChanged. A code can also arrive through the SMS User Consent flow, which runs from
 * onCreate through the broadcast receiver to the result launcher and then substituteCode. A
 * NavigateUp event leads to doExitLogin, which picks the next screen from the registration state
 * and the app flavor.
 */
package ru.velnevan.app.ui.login.code

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.doAfterTextChanged

import com.google.android.gms.auth.api.phone.SmsRetriever

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.receiver.sms.SmsBroadcastReceiver
import ru.velnevan.domain.receiver.sms.SmsBroadcastReceiverListener
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.changeCursorDrawable
import ru.velnevan.utils.goneAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.logD
import ru.velnevan.utils.showAnimation
import ru.velnevan.utils.showSoftwareKeyboard

class LoginCodeScreen : MvvmScreen<LoginCodeViewModel>(R.layout.s_login_code) {

    /**
     * The view model gets phone and code from the lazy properties below, so both are read from the
     * arguments on first access and can be null.
     */
    override val viewModel: LoginCodeViewModel by viewModel { parametersOf(phone, code) }

    private val userSession: UserSession by inject<UserSession>()
    private val flavorsProvider: FlavorsProvider by inject()

    /**
     * Null when there is no argument bundle or the key is absent; newInstance puts both keys.
     */
    private val phone by lazy {
        arguments?.getString(ARG_PHONE)
    }
    private val code by lazy {
        arguments?.getString(ARG_CODE)
    }
    private var tvToolbarTitle: TextView? = null
    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null

    private var tvTitle: TextView? = null
    private var etCode: EditText? = null
    private var tvTimer: TextView? = null
    private var tvNoCall: TextView? = null
    private var bResendCode: TextView? = null

    private var vgSendCodeLoader: ViewGroup? = null

    /**
     * Created in registerToSmsBroadcastReceiver during initView and unregistered in onDestroy.
     */
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null

    override fun initView(view: View) {
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)

        tvTitle = view.findViewById(R.id.tvTitle)
        etCode = view.findViewById(R.id.etCode)
        tvTimer = view.findViewById(R.id.tvTimer)
        tvNoCall = view.findViewById(R.id.tvNoCall)
        bResendCode = view.findViewById(R.id.bResendCode)

        vgSendCodeLoader = view.findViewById(R.id.vgSendCodeLoader)

        tvToolbarTitle?.setOnClickListener {
            viewModel.onPhoneClicked()
        }
        bBack?.setOnClickListener {
            // The exit metric is tracked before the screen is closed.
            AnalyticalService.trackEvent(
                eventName = MetricType.SCREEN_ENTER_CODE.value,
                eventKey = MetricType.KEY_EXIT.value,
                eventContent = "-"
            )
            screensManager.closeTopScreen()
        }
        bPhone?.setOnClickListener {
            viewModel.showSupportPhones()
        }

        etCode?.apply {
            // The cursor drawable is tinted with the LEAD2 palette color before it is installed on
            // this field.
            val colorFilter = PaletteUtils.findColor(context, ColorCodes.LEAD2)

            val mCursorDrawable = getDrawableCompat(context, ru.velnevan.base.R.drawable.cursor_primary)
            DrawableCompat.wrap(mCursorDrawable).also {
                DrawableCompat.setTint(it, colorFilter)
            }
            changeCursorDrawable(this, mCursorDrawable)

            // The field takes focus and the keyboard opens as soon as the view is set up, so the
            // user can type the code at once.
            requestFocus()
            showSoftwareKeyboard(this@LoginCodeScreen, this)

            // Every edit resets the text color to COAL6, which clears any color set earlier
            // through textColor, and then sends the whole current text to the view model.
            doAfterTextChanged {
                setCodeInputTextColor(PaletteUtils.findColor(context, ColorCodes.COAL6))

                viewModel.onCodeChanged(it.toString())
            }
        }
        bResendCode?.setOnClickListener {
            viewModel.resendCode()
        }
        // Подписка на изменения данных
        with(viewModel) {
            // Loading and Content both only toggle the loader: Loading uses its visible flag, and
            // Content keeps the loader shown while checkCode is true.
            observe(this@LoginCodeScreen, screenState) {
                when (it) {
                    is ScreenState.Loading -> {
                        setSendCodeLoaderVisibility(visible = it.visible)
                    }

                    is ScreenState.Content -> {
                        setSendCodeLoaderVisibility(visible = it.checkCode)
                    }

                    is ScreenState.TextChange -> {
                        setTextChange(title = it.title, resentCodeText = it.resentCodeText)
                    }

                    is ScreenState.ButtonVisibility -> {
                        setResendCodeButtonVisibility(
                            it.visible,
                            textChange = it.textChange
                        )
                    }
                }
            }

            // NavigateUp carries the phone number that doExitLogin passes on to the registration
            // screen.
            observe(this@LoginCodeScreen, screenEvents) {
                when (it) {
                    is ScreenEvent.NavigateUp -> {
                        doExitLogin(it.phone)
                    }
                }
            }

            observe(this@LoginCodeScreen, toolbarTitle, ::refreshToolbarTitle)

            observe(this@LoginCodeScreen, refreshTime, ::setRefreshTime)
            observe(this@LoginCodeScreen, setCode, ::setCode)

            observe(this@LoginCodeScreen, textColor, ::setCodeInputTextColor)
        }

        // The receiver forwards consent intents to smsActivityResultLauncher, which already exists
        // because it is registered when the fragment is constructed.
        registerToSmsBroadcastReceiver()

        AnalyticalService.trackEvent(
            eventName = MetricType.SCREEN_ENTER_CODE.value,
            eventKey = MetricType.KEY_ENTER.value,
            eventContent = "-"
        )
    }
    internal fun refreshToolbarTitle(title: String) {
        tvToolbarTitle?.text = title
    }

    /**
     * Showing the loader also hides the keyboard. Neither caller in this screen passes
     * onAnimationComplete, so the default no-op runs.
     */
    private fun setSendCodeLoaderVisibility(visible: Boolean, onAnimationComplete: () -> Unit = {}) {
        if (visible) {
            hideSoftwareKeyboard(this)
            showAnimation(views = listOf(vgSendCodeLoader), onAnimationComplete = { onAnimationComplete() })
        } else {
            goneAnimation(views = listOf(vgSendCodeLoader), onAnimationComplete = { onAnimationComplete()})
        }
    }

    /**
     * The timer and the resend button are mutually exclusive. For example, visible=true with
     * textChange=false shows tvNoCall and bResendCode and hides tvTimer.
     */
    private fun setResendCodeButtonVisibility(visible: Boolean, textChange: Boolean) {
        tvNoCall?.goneIf(textChange)
        bResendCode?.goneIf(!visible)
        tvTimer?.goneIf(visible)
    }

    private fun setTextChange(title: String, resentCodeText: String) {
        tvTitle?.text = title
        bResendCode?.text = resentCodeText
    }

    internal fun setCodeInputTextColor(color: Int) {
        etCode?.setTextColor(color)
    }

    internal fun setRefreshTime(text: String) {
        tvTimer?.text = text
    }

    internal fun setCode(text: String) {
        etCode?.setText(text)
    }

    /**
     * SMS consent listening starts here, before the view exists. Success only means that listening
     * began, and it is only logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startSmsUserConsent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration done in initView.
        context?.unregisterReceiver(smsBroadcastReceiver)
    }

    private fun startSmsUserConsent() {
        // Passing a null sender lets a message from any sender be offered for consent.
        SmsRetriever.getClient(requireActivity())
            .startSmsUserConsent(null)
            .addOnSuccessListener {
                logD(SMS_USER_CONSENT, "LISTENING_SUCCESS")
            }
            .addOnFailureListener {
                logD(SMS_USER_CONSENT, "LISTENING_FAILURE")
            }
    }

    private fun registerToSmsBroadcastReceiver() {
        smsBroadcastReceiver = SmsBroadcastReceiver()
        smsBroadcastReceiver?.smsBroadcastReceiverListener =
            object : SmsBroadcastReceiverListener {
                override fun onSuccess(intent: Intent?) {
                    // The intent from onSuccess is the consent intent. Launching it shows the
                    // system prompt, and the result is handled by smsActivityResultLauncher.
                    smsActivityResultLauncher?.launch(intent)
                }

                override fun onFailure() {}
            }

        // SEND_PERMISSION means only a broadcaster holding that permission can reach the receiver.
        // Android 13 and later require an explicit export flag for runtime receivers, and it is
        // exported so that Play services can deliver the broadcast.
        val intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(
                smsBroadcastReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null,
                Context.RECEIVER_EXPORTED
            )
        } else {
            context?.registerReceiver(
                smsBroadcastReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null
            )
        }
    }

    /**
     * Returns the first run of four consecutive digits. For example, "code 1234 valid 5 min" gives
     * "1234", and "987654" gives "9876". A message with no four-digit run gives an empty string.
     */
    private fun fetchVerificationCode(message: String): String {
        val regexPattern = """(\d{4})"""
        return Regex(pattern = regexPattern).find(message)?.value.orEmpty()
    }

    /**
     * This is registered in a property initializer, during construction, which meets the rule that
     * registerForActivityResult must be called before the fragment is created.
     */
    private var smsActivityResultLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
                result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // Get SMS message content
                val message = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // Extract the verification code from the message
                val verificationCode = message?.let { fetchVerificationCode(it) }
                // The code is non-null whenever the message is non-null, so an empty string from a
                // message with no match still reaches substituteCode.
                if (verificationCode != null) {
                    viewModel.substituteCode(verificationCode)
                }
            }
        }

    /**
     * A registered user goes on to PIN creation. The OMS flavor resets the whole stack, and other
     * flavors close only LoginPhoneScreen by tag before showing the PIN screen. An unregistered
     * user on DOCTOR_NEAR or FRANCHISE goes to the profile check with the phone number, and on any
     * other flavor goes to promo code entry.
     */
    private fun doExitLogin(phone: String) {
        if (userSession.isUserRegistered) {
            if (flavorsProvider.flavor != Flavor.OMS) {
                screensManager.closeScreenWithTag(LoginPhoneScreen::class.java.name)
                screensManager.showScreen(CreatePinCodeScreen())
            } else {
                screensManager.resetStackAndShowScreen(CreatePinCodeScreen())
            }
        } else {
            when (flavorsProvider.flavor) {
                Flavor.DOCTOR_NEAR -> {
                    screensManager.closeScreenWithTag(LoginPhoneScreen::class.java.name)
                    screensManager.showScreen(ProfileCheckRegistrationScreen.newInstance(phone))
                }

                Flavor.FRANCHISE -> {
                    screensManager.closeScreenWithTag(LoginPhoneScreen::class.java.name)
                    screensManager.showScreen(ProfileCheckRegistrationScreen.newInstance(phone))
                }

                else -> {
                    // Only this code screen is closed, so the phone screen stays below the promo
                    // code screen.
                    screensManager.closeTopScreen()
                    screensManager.showScreen(EnterPromoCodeRegistrationScreen())
                }
            }
        }
    }

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_CODE = "ARG_CODE"
        /**
         * Public tag used for the consent log lines.
         */
        const val SMS_USER_CONSENT = "SMS_USER_CONSENT"

        fun newInstance(
            phone: String,
            code: String?
        ): LoginCodeScreen {
            val screen = LoginCodeScreen()
            // A newly constructed fragment has no arguments, so the bundle with the phone and code
            // is built here.
            var arguments: Bundle? = screen.arguments
            if (arguments == null) {
                arguments = Bundle().apply {
                    putString(ARG_PHONE, phone)
                    putString(ARG_CODE, code)
                }
            }
            screen.arguments = arguments
            return screen
        }
    }
}
