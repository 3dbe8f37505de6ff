/*
 * Launches external apps (dialer, browser, map, mail and the Esia page) from an activity held
 * through a weak reference set by init. Each public method builds an intent with IntentUtils and
 * starts it only while that activity is still reachable, so calls after it has been collected do
 * nothing. Failure handling differs by method: the dialer, map and Esia paths log and record
 * ActivityNotFoundException, the mail path shows a translated error snackbar, and the browser path
 * lets exceptions propagate.
 */
package ru.velnevan.app.managers.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.IntentUtils
import ru.velnevan.utils.logE

class StartActivitiesManagerImpl(
    private val dialogsManager: DialogsManager,
    private val translationInteractor: TranslationInteractor
) : StartActivitiesManager {

    /**
     * init must run before any open method; otherwise reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivityWeakRef: WeakReference<AppCompatActivity>

    fun init(activity: AppCompatActivity) {
        mActivityWeakRef = WeakReference(activity)
    }

    override fun openEsia() {
        mActivityWeakRef.get()?.apply {
            saveOpenActivity(this, IntentUtils.openUriIntent("https://www.gosuslugi.ru/"))
        }
    }

    override fun openPhoneApp(phone: String) {
        mActivityWeakRef.get()?.apply {
            saveOpenActivity(this, IntentUtils.dialIntent(phone))
        }
    }

    override fun openBrowser(url: String) {
        mActivityWeakRef.get()?.apply {
            // This resolves to the private two-argument overload, which has no try block, so a
            // missing browser throws ActivityNotFoundException to the caller.
            openBrowser(this, IntentUtils.openUriIntent(url))
        }
    }

    override fun showLocationOnMap(latitude: Double, longitude: Double) {
        mActivityWeakRef.get()?.apply {
            saveOpenActivity(this, IntentUtils.mapWithLocationIntent(latitude, longitude))
        }
    }

    override fun openAppSendMail(mail: String) {
        // The translations are looked up even when the activity is already gone.
        val subject: String = translationInteractor.findTranslationInCache("appeal.subject")
        val text: String = translationInteractor.findTranslationInCache("appeal.body.android")

        mActivityWeakRef.get()?.apply {
            try {
                startActivity(IntentUtils.openMailIntent(mail, subject, text))
            } catch (e: Exception) {
                dialogsManager.showMessageErrorSnackbar(translationInteractor.findTranslationInCache("support.error.message"))
            }
        }
    }

    private fun saveOpenActivity(activity: AppCompatActivity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logE("OpenActivity", e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun openBrowser(activity: AppCompatActivity, intent: Intent) {
        activity.startActivity(intent)
    }

}
