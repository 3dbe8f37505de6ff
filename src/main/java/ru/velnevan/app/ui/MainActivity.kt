/*
 * Hosts the app's screens in one activity and reacts to app-wide events. At creation it subscribes
 * to shared flows for PIN prompts and confirmations, network and VPN state, login, logout and
 * call-bar state, then shows the splash screen. Each subscription runs in sessionScope until
 * onDestroy cancels it. Intents carrying CallSettings are resolved once the PIN is confirmed (for
 * the launch intent) or at once (for onNewIntent), and they open the main, chat and call screens.
 * Any other intent goes to the deep-link resolver.
 */
package ru.velnevan.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.velnevan.app.R
import ru.velnevan.app.ui.call.CallScreen
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.app.ui.incoming_call.IncomingCallActivity
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pin.enter.EnterPinCodeScreen
import ru.velnevan.app.ui.splash.SplashScreen
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.CallFlag
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.triggerRebirth
import ru.velnevan.views.snackbar.showTopSnackbarError
import ru.velnevan.views.snackbar.showTopSnackbarWarning

class MainActivity : AppActivity() {

    private var appHas = false

    private val userSession by inject<UserSession>()
    /**
     * SupervisorJob keeps one failed subscription from cancelling the rest. The scope is cancelled
     * when the activity is destroyed.
     */
    private val sessionScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // false after the connection was lost, so the "back online" warning is shown only once
    private var connectInternet = true

    companion object {
        const val CALL_SETTINGS: String = "CALL_SETTINGS"
        const val CALL_SCREEN = "CALL_SCREEN"
        const val VPN_SCREEN = "VPN_SCREEN"

        /**
         * Stores the settings under CALL_SETTINGS, which is the key resolveIntent checks first, so
         * such an intent always takes the call branch rather than deep-link handling.
         */
        fun generateStartCallIntent(context: Context, callSettings: CallSettings): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(
                    CALL_SETTINGS,
                    callSettings,
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appHas = false
        setContentView(R.layout.a_main)

        showSystemUI()
        setContent()

        // The closure keeps the launch intent, so every PIN confirmation resolves that same intent
        // again, not any intent delivered later through onNewIntent.
        subscribeOnPinCodeEntered(intent)
        subscriptionNeedShowPinCode()
        subscribeNetworkConnection()
        subscribeVPNConnection()
        subscribeUserAuthorization()
        subscribeOnCallChanged()
        subscriptionUserLogout()

        // Subscriptions are registered before the splash is shown, so events emitted from here on
        // reach their handlers.
        screensManager.resetStackAndShowScreen(SplashScreen())

        // Covers a session that is already logged in, where no login event will arrive; later
        // logins reach runWorks through subscribeUserAuthorization.
        if (userSession.isAuthorized) {
            runWorks()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        appHas = true
        // Unlike the launch intent, a new intent is resolved right away without waiting for a PIN
        // confirmation.
        resolveIntent(intent)
    }

    override fun onDestroy() {
        sessionScope.cancel()
        super.onDestroy()
    }

    private fun subscribeOnPinCodeEntered(intent: Intent) {
        sessionScope.launch {
            flowHandler(
                flow = pinCodeManager.onPinCodeConfirmedSharedFlow,
                onNext = { resolveIntent(intent) },
            )
        }
    }

    private fun resolveIntent(intent: Intent?) {
        intent?.let {
            when {
                it.hasExtra(CALL_SETTINGS) -> {
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra(
                            CALL_SETTINGS,
                            CallSettings::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        it.getSerializableExtra(CALL_SETTINGS) as? CallSettings
                    } as? CallSettings)?.let(::incomingCall)
                }

                else -> deepLinkResolver.resolve(it)
            }
        }
    }

    private fun incomingCall(callSettings: CallSettings) {
        // The main screen becomes the stack root only if no fragment carries its tag, so an
        // existing stack is kept and chat or call screens open above it.
        if (supportFragmentManager.findFragmentByTag(MainScreen::class.java.name) == null) {
            screensManager.resetStackAndShowScreen(MainScreen())
        }
        if (pinCodeManager.checkIsNeedEnterPinCode()) {
            pinCodeManager.showPinCodeScreen()
        }
        // For an answered call the chat opens first, then answerCall overlays the call screen in
        // its own container. A variant that is neither CALL nor CALL_ANSWER only ensures the main
        // screen and the PIN check.
        if (callSettings.callVariant == CallFlag.CALL_ANSWER) {
            showChat(callSettings.orderId, callSettings.chatId)
        }
        when (callSettings.callVariant) {
            CallFlag.CALL -> showCall()
            CallFlag.CALL_ANSWER -> answerCall()
        }
    }

    private fun showChat(orderId: Long, chatId: Long) {
        hideSoftwareKeyboard()
        screensManager.showScreen(
            screen = ChatScreen.newInstance(consultationId = orderId, chatId = chatId),
            tag = ChatScreen::class.java.name
        )
    }

    /**
     * true shows the call bar, tints the status bar with the LEAD2 palette color and turns light
     * status-bar icons off; false hides the bar, sets white and turns light icons back on.
     */
    private fun subscribeOnCallChanged() {
        sessionScope.launch {
            flowHandler(
                flow = callService.onSnackBarStateChangedSharedFlow,
                onNext = {
                    showCallBar(it)
                    changeStatusBarColor(it)
                    lightStatusBar(!it)
                }
            )
        }
    }

    private fun showCallBar(value: Boolean) {
        findViewById<View>(R.id.textIncomingCallBar)?.apply {
            goneIf(!value)
            if (value) {
                // The consultation ids are read when the bar is clicked, not when the listener is
                // set, so the chat opened matches the call current at click time.
                setOnClickListener {
                    showChat(
                        incomingCallService.getConsultationCall().id,
                        incomingCallService.getConsultationCall().chatId
                    )
                }
            }
        }
    }

    private fun changeStatusBarColor(value: Boolean) {
        if (value) {
            val color = PaletteUtils.findColor(this, ColorCodes.LEAD2)
            changeStatusBarColor(color)
        } else {
            changeStatusBarColor(Color.WHITE)
        }
    }

    private fun changeStatusBarColor(color: Int) {
        window?.statusBarColor = color

    }

    /**
     * Closes any call screen and error screen before starting the separate incoming-call activity,
     * so they are not left behind it.
     */
    private fun showCall() {
        hideSoftwareKeyboard()
        closeCallScreen()
        closeErrorScreen(ErrorScreen::class.java.name)
        startActivity(Intent(this, IncomingCallActivity::class.java))
    }

    /**
     * replace in vgIncomingCallContainer swaps out whatever fragment was there, so at most one
     * fragment tagged CALL_SCREEN sits in that container.
     */
    private fun answerCall() {
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(
                R.id.vgIncomingCallContainer,
                CallScreen.newInstance(),
                CALL_SCREEN
            )
            .commit()
    }

    private fun subscribeNetworkConnection() {
        sessionScope.launch {
            flowHandler(
                flow = networkConnectionService.networkConnectionSharedFlow,
                onNext = {
                    when {
                        // Each false emission shows the error, and the first true after it shows
                        // the warning once. For false, false, true, true the result is two errors,
                        // one warning, then nothing. A true with no earlier loss shows nothing.
                        !it -> {
                            showTopSnackbarError(getString(ru.velnevan.base.R.string.error_no_internet))
                            connectInternet = false
                        }

                        !connectInternet -> {
                            showTopSnackbarWarning(getString(ru.velnevan.base.R.string.yes_internet))
                            connectInternet = true
                        }
                    }
                }
            )
        }
    }

    private fun subscribeVPNConnection() {
        sessionScope.launch {
            flowHandler(
                flow = networkConnectionService.vpnConnectionSharedFlow,
                onNext = {
                    if (it) {
                        // The VPN error screen is pushed under the VPN_SCREEN tag so that a later
                        // false can find and close it by that tag.
                        screensManager.showScreen(
                            screen = ErrorScreen.newInstance(),
                            tag = VPN_SCREEN
                        )
                    } else {
                        closeErrorScreen(VPN_SCREEN)
                    }
                })
        }
    }

    private fun subscriptionNeedShowPinCode() {
        sessionScope.launch {
            flowHandler(
                flow = pinCodeManager.onPinCodeScreenSharedFlow,
                onNext = {
                    screensManager.resetStackAndShowScreen(
                        screen = EnterPinCodeScreen(),
                    )
                }
            )
        }
    }

    private fun closeErrorScreen(tag: String) {
        // Screens are closed only when the tag is shown, then back to and including the
        // ErrorScreen. showCall passes the class name as the tag and VPN handling passes
        // VPN_SCREEN.
        if (screensManager.verifyShowScreen(tag)) {
            screensManager.closeUntil(
                clazz = ErrorScreen::class.java,
                inclusive = true,
            )
        }
    }

    private fun subscribeUserAuthorization() {
        sessionScope.launch {
            flowHandler(
                flow = userSession.onUserLoggedMutableSharedFlow,
                onNext = {
                    runWorks()
                }
            )
        }
    }

    private fun subscriptionUserLogout() {
        sessionScope.launch {
            flowHandler(
                flow = userSession.onUserLoggedOutMutableSharedFlow,
                onNext = {
                    triggerRebirth(this@MainActivity)
                }
            )
        }
    }

}
