/*
 * Shows the system biometric prompt over a remembered activity and, on success, marks the PIN code
 * as confirmed before handing the result to the caller. init stores the activity weakly and must
 * run before createBiometricPrompt. That method checks availability, builds the authentication
 * callback, then shows the prompt with localized settings. Errors and rejected attempts are only
 * logged.
 */
package ru.velnevan.domain.managers.biometric

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.utils.logD

class BiometricServiceImpl(private val context: Context) : BiometricService, KoinComponent {

    /**
     * Resolved lazily from Koin on first use, so both dependencies must be registered before a
     * prompt is shown.
     */
    private val pinCodeManager: PinCodeManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Held weakly so the service does not keep a destroyed activity alive; because it is lateinit,
     * calling createBiometricPrompt before init throws UninitializedPropertyAccessException.
     */
    private lateinit var activityWeakRef: WeakReference<AppCompatActivity>

    fun init(activity: AppCompatActivity) {
        activityWeakRef = WeakReference(activity)
    }


    override fun createBiometricPrompt(processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit) {
        // This guard and the one below both return silently, so processSuccess is never invoked
        // when biometrics are unavailable or the activity has been collected.
        if (!isBiometricAvailable()) return

        val activity = activityWeakRef.get() ?: return
        // The main executor delivers callbacks on the UI thread, so processSuccess may touch
        // views.
        val executor = ContextCompat.getMainExecutor(activity)

        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(
                errCode: Int,
                errString: CharSequence
            ) {
                super.onAuthenticationError(errCode, errString)
                logD(TAG, "errCode is $errCode and errString is: $errString")
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                logD(TAG, "User biometric rejected.")
            }

            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult
            ) {
                super.onAuthenticationSucceeded(result)
                logD(TAG, "Authentication was successful")
                // Confirmation is recorded before the callback, so code run by processSuccess
                // already sees the PIN as confirmed.
                pinCodeManager.setPinCodeConfirm()
                processSuccess(result)
            }
        }

        val biometricPrompt = BiometricPrompt(activity, executor, callback)

        biometricPrompt.authenticate(createPromptInfo())
    }

    /**
     * Class 2 (weak) biometrics are enough; any other status, such as no hardware or nothing
     * enrolled, yields false.
     */
    override fun isBiometricAvailable(): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        val promptInfo =
            BiometricPrompt.PromptInfo.Builder().let { builder ->
                builder.setTitle(translationInteractor.findTranslationInCache("biometric.prompt.info.title"))
                builder.setNegativeButtonText(
                    translationInteractor.findTranslationInCache(
                        "biometric.prompt.info.use_password"
                    )
                )
                // Hints that passive methods such as face unlock can finish without an extra
                // confirm tap.
                builder.setConfirmationRequired(false)
                builder.build()
            }

        return promptInfo
    }

    companion object {
        private const val TAG = "BiometricPromptUtils"
    }
}
