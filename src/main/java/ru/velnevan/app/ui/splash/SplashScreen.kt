/*
 * Splash screen that plays a loading animation, has its view model check registration, then routes
 * to the first real screen. The view model's screen state drives the flow: Loading starts the
 * animation, and Content records that loading finished and navigates. A flag set in lifecycle
 * callbacks lets onStart retry routing after the screen returns from the background.
 */
package ru.velnevan.app.ui.splash

import android.view.View

import com.airbnb.lottie.LottieAnimationView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.welcome.WelcomeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.showAnimation

class SplashScreen : MvvmScreen<SplashViewModel>(R.layout.s_splash) {

    override val viewModel: SplashViewModel by viewModel()
    private val pinCodeManager: PinCodeManager by inject()
    private val userSession: UserSession by inject()
    private val flavorsProvider: FlavorsProvider by inject()

    /**
     * Null until initView runs; it is handed to showAnimation inside a list.
     */
    private var pbLoadData: LottieAnimationView? = null
    /**
     * Copied from contentLoaded in onStop and cleared in onDestroy; onStart routes only while it
     * is true.
     */
    private var showScreen = false
    private var contentLoaded = false

    override fun initView(view: View) {
        pbLoadData = view.findViewById(R.id.pbLoadData)

        observe(this, viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                    // The registration check is requested only after the loader animation
                    // completes, not when Loading arrives.
                    showLoadOnBoardingLoader { viewModel.checkUserRegistration() }
                }
                is ScreenState.Content -> {
                    contentLoaded = true
                    nextScreen()
                }
            }
        }
    }

    /**
     * Marks that the screen went to the background after content loaded. This lets onStart navigate on return if
     * routing was skipped while stopped.
     */
    override fun onStop() {
        super.onStop()
        showScreen = contentLoaded
    }

    override fun onStart() {
        super.onStart()
        // Example: Content arrives, the app goes to the background, then returns; contentLoaded
        // was true at onStop, so routing runs again here.
        if (showScreen) {
            nextScreen()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        showScreen = false
    }

    private fun nextScreen() {
        // A missing pin is handled before asking whether pin entry is needed, so a user without a
        // pin always goes to pin creation.
        if (userSession.isUserRegistered) {
            if (!pinCodeManager.hasPin()) {
                // Branches that call resetStackAndShowScreen replace the back stack, so back does
                // not lead to the splash.
                screensManager.resetStackAndShowScreen(CreatePinCodeScreen())

            } else if (pinCodeManager.checkIsNeedEnterPinCode()) {
                pinCodeManager.showPinCodeScreen()

            } else {
                screensManager.resetStackAndShowScreen(MainScreen())
            }
        } else {
            // Unregistered users are routed by build flavor rather than by session data.
            when (flavorsProvider.getFlavor()) {
                // A franchise build shows the welcome screen only when FlavorConfig.ABSOLUTE's
                // value equals "near"; any other value leads to phone login.
                Flavor.FRANCHISE -> if ("near" == FlavorConfig.ABSOLUTE.value) {
                    screensManager.resetStackAndShowScreen(WelcomeScreen())
                } else {
                    screensManager.resetStackAndShowScreen(LoginPhoneScreen())
                }

                Flavor.OMS -> screensManager.resetStackAndShowScreen(EsiaRegistrationScreen())
                Flavor.DOCTOR_NEAR -> screensManager.resetStackAndShowScreen(WelcomeScreen())
            }
        }
    }

    private fun showLoadOnBoardingLoader(onAnimationComplete: () -> Unit) {
        showAnimation(
            views = listOf(pbLoadData),
            onAnimationComplete = onAnimationComplete
        )
    }
}
