/*
 * Implements the user session on top of SharedPreferences. Each persisted property reads its key
 * on every access, with a default when the key is absent. Each setter or action writes through
 * editSharedPrefs, so only chatOpen and the support lists live in memory. Logout clears the auth,
 * onboarding, language, availability and calendar keys and requests a fresh Firebase push token.
 * Unless told otherwise, it also emits on the logout flow after a delay from a background
 * coroutine scope. The email and phone getters fall back to built-in lists while nothing has been
 * set.
 */
package ru.velnevan.data.api

import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Locale
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial
import ru.velnevan.utils.editSharedPrefs

/**
 * The flavor provider is used only to choose the default of isShopAvailable.
 */
internal class UserSessionImpl(
    private val flavorsProvider: FlavorsProvider,
    private val sharedPreferences: SharedPreferences
) : UserSession {

    companion object {

        /**
         * Initial value of chatOpen and the value logout resets it to.
         */
        private const val CHAT_OPEN = false

        private const val ARG_TOKEN_USER = "ARG_TOKEN_USER"
        private const val ARG_REFRESH_TOKEN = "ARG_REFRESH_TOKEN"
        private const val ARG_REGISTRATION_COMPLETE = "ARG_REGISTRATION_COMPLETE"
        private const val ARG_AUTHORIZATION_COMPLETE = "ARG_AUTHORIZATION_COMPLETE"
        private const val ARG_IS_AUTHORIZATION_ANONYMOUS = "ARG_IS_AUTHORIZATION_ANONYMOUS"
        private const val ARG_TOKEN_APP = "ARG_TOKEN_APP"
        private const val ARG_ON_BOARDING_WATCHED = "ARG_ON_BOARDING_WATCHED"
        private const val ARG_LANGUAGE = "ARG_LANGUAGE"
        private const val ARG_PUSH_TOKEN = "ARG_PUSH_TOKEN"
        /**
         * Key behind markOnCalendarAsWatched and isOnCalendarWatched.
         */
        private const val ARG_NO_LONGER = "ARG_NO_LONGER"
        private const val ARG_CHAT_AVAILABLE = "ARG_CHAT_AVAILABLE"
        private const val ARG_SHOP_AVAILABLE = "ARG_SHOP_AVAILABLE"
    }

    // region DATA

    private val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Created with no replay and no buffer: emit waits until every current collector receives the
     * event, and an event emitted with no collector is dropped.
     */
    override val onUserLoggedMutableSharedFlow = MutableSharedFlow<Unit>()
    override val onUserLoggedOutMutableSharedFlow = MutableSharedFlow<Unit>()
    override val onLanguageChanged = MutableSharedFlow<Unit>()

    override val userToken: String?
        get() = sharedPreferences.getString(ARG_TOKEN_USER, null)

    override val refreshUserToken: String?
        get() = sharedPreferences.getString(ARG_REFRESH_TOKEN, null)

    /**
     * Removes only the access token. The refresh token and flags stay, so isAuthorized can remain
     * true.
     */
    override fun deleteUserToken() {
        editSharedPrefs(sharedPreferences) { remove(ARG_TOKEN_USER) }
    }

    override val tokenApp: String?
        get() {
            return sharedPreferences.getString(ARG_TOKEN_APP, null)
        }

    override fun setTokenApp(token: String) {
        editSharedPrefs(sharedPreferences) { putString(ARG_TOKEN_APP, token) }
    }

    override fun deleteTokenApp() {
        editSharedPrefs(sharedPreferences) { remove(ARG_TOKEN_APP) }
    }

    override val isUserRegistered: Boolean
        get() = sharedPreferences.getBoolean(ARG_REGISTRATION_COMPLETE, false)

    override fun saveUserRegistered(value: Boolean) {
        editSharedPrefs(sharedPreferences) { putBoolean(ARG_REGISTRATION_COMPLETE, value) }
    }

    /**
     * Needs all three conditions: a refresh token, the registration flag and the
     * authorization-complete flag; the access token is not checked. For example, after only
     * saveAuthorizationData this is false until both saveUserRegistered(true) and
     * saveUserAuthorized run.
     */
    override val isAuthorized: Boolean
        get() {
            return sharedPreferences.getString(ARG_REFRESH_TOKEN, null) != null &&
                isUserRegistered &&
                sharedPreferences.getBoolean(ARG_AUTHORIZATION_COMPLETE, false)
        }

    /**
     * Read independently of isAuthorized, and stays false until a non-null isAnonym is saved.
     */
    override val isAnonymAuthorized: Boolean
        get() {
            return sharedPreferences.getBoolean(ARG_IS_AUTHORIZATION_ANONYMOUS, false)
        }

    override fun saveUserAuthorized() {
        editSharedPrefs(sharedPreferences) { putBoolean(ARG_AUTHORIZATION_COMPLETE, true) }
    }

    override fun saveAuthorizationData(
        token: String,
        refreshToken: String,
        isAnonym: Boolean?
    ) {
        // Both tokens are written in the same edit block, so they are stored together.
        editSharedPrefs(sharedPreferences) {
            val editor = this
            editor.putString(ARG_TOKEN_USER, token)
            editor.putString(ARG_REFRESH_TOKEN, refreshToken)
            if (isAnonym != null) editor.putBoolean(ARG_IS_AUTHORIZATION_ANONYMOUS, isAnonym)
        }
    }

    override fun markOnBoardingAsWatched() {
        editSharedPrefs(sharedPreferences) { putBoolean(ARG_ON_BOARDING_WATCHED, true) }
    }

    override val isOnBoardingWatched: Boolean
        get() = sharedPreferences.getBoolean(ARG_ON_BOARDING_WATCHED, false)

    /**
     * Without a saved code this follows the device locale on every read. After logout removes
     * ARG_LANGUAGE, it returns to the locale.
     */
    override val selectedLanguage: String
        get() = sharedPreferences.getString(ARG_LANGUAGE, null)
            ?: Locale.getDefault().language

    override fun changeSelectedLanguage(code: String) {
        editSharedPrefs(sharedPreferences) { putString(ARG_LANGUAGE, code) }
    }

    override fun setPushToken(token: String) {
        editSharedPrefs(sharedPreferences) { putString(ARG_PUSH_TOKEN, token) }
    }

    override val pushToken: String?
        get() = sharedPreferences.getString(ARG_PUSH_TOKEN, null)

    /**
     * When the key is unset, the default is true only for the DOCTOR_NEAR flavor. Logout removes
     * the key, so the flavor default applies again.
     */
    override var isShopAvailable: Boolean
        get() = sharedPreferences.getBoolean(
            ARG_SHOP_AVAILABLE,
            flavorsProvider.getFlavor() == Flavor.DOCTOR_NEAR
        )
        set(value) {
            editSharedPrefs(sharedPreferences) {
                putBoolean(ARG_SHOP_AVAILABLE, value)
            }
        }

    override var isChatAvailable: Boolean
        get() = sharedPreferences.getBoolean(
            ARG_CHAT_AVAILABLE,
            false
        )
        set(value) {
            editSharedPrefs(sharedPreferences) {
                putBoolean(ARG_CHAT_AVAILABLE, value)
            }
        }

    override fun markOnCalendarAsWatched(value: Boolean) {
        editSharedPrefs(sharedPreferences) { putBoolean(ARG_NO_LONGER, value) }
    }

    /**
     * Defaults to true, so it reads as watched until markOnCalendarAsWatched(false) stores
     * otherwise.
     */
    override val isOnCalendarWatched: Boolean
        get() = sharedPreferences.getBoolean(ARG_NO_LONGER, true)

    override fun logout(refreshTokenNull: Boolean) {
        // Resets the in-memory chat flag first, since it is not held in preferences and the key
        // removals below do not touch it.
        chatOpen = CHAT_OPEN
        editSharedPrefs(sharedPreferences) {
            val editor = this
            editor.remove(ARG_TOKEN_USER)
            editor.remove(ARG_REFRESH_TOKEN)
            // After these removals, isAuthorized, isUserRegistered and isAnonymAuthorized read
            // false, and isOnBoardingWatched reads false again.
            editor.remove(ARG_REGISTRATION_COMPLETE)
            editor.remove(ARG_AUTHORIZATION_COMPLETE)
            editor.remove(ARG_IS_AUTHORIZATION_ANONYMOUS)
            editor.remove(ARG_ON_BOARDING_WATCHED)
            editor.remove(ARG_LANGUAGE)

            // Chat and shop availability return to their getter defaults, and isOnCalendarWatched
            // returns to true. ARG_TOKEN_APP is not removed here.
            editor.remove(ARG_CHAT_AVAILABLE)
            editor.remove(ARG_SHOP_AVAILABLE)
            editor.remove(ARG_NO_LONGER)

            // The current Firebase token is deleted first. When that finishes, successful or not,
            // a new token is requested. These callbacks run asynchronously, after this edit block
            // has returned.
            val instance = FirebaseMessaging.getInstance()
            instance.deleteToken().addOnCompleteListener {
                instance.token.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        editor.remove(ARG_PUSH_TOKEN)
                        // Only a successfully fetched token replaces the stored push token.
                        setPushToken(task.result)
                    }
                }
            }

            // Passing true skips the logout notification and leaves only the cleared preferences.
            if (!refreshTokenNull) {
                userLogout()
            }
        }
    }

    // Notifies logout listeners after a one second delay
    private fun userLogout() {
        // Each call creates a new non-daemon Timer thread that fires once after 1000 ms. The emit
        // is launched on sessionScope, whose SupervisorJob keeps a failed launch from cancelling
        // later ones.
        Timer("Logout", false).schedule(1000) {
            sessionScope.launch {
                onUserLoggedOutMutableSharedFlow.emit(Unit)
            }
        }
    }

    // endregion

    // region CHAT

    override var chatOpen: Boolean = CHAT_OPEN

    // endregion

    // region SUPPORT

    private val supportEmailsStorage: MutableList<SupportMail> = mutableListOf()
    /**
     * Backing lists for the support properties, filled only through their setters.
     */
    private val supportPhonesStorage: MutableList<SupportPhone> = mutableListOf()
    private val supportSocialStorage: MutableList<SupportSocial> = mutableListOf()

    override var supportEmails: List<SupportMail>
        get() {
            // ifEmpty returns the built-in list without storing it, so setting an empty list
            // brings the defaults back.
            return supportEmailsStorage.ifEmpty {
                listOf(
                    SupportMail(
                        id = 4,
                        name = "Написать Руководителю Компании",
                        email = "director@clinic.example"
                    ),
                    SupportMail(
                        id = 1,
                        name = "Почта службы поддержки",
                        email = "support@clinic.example"
                    )
                )
            }
        }
        set(value) {
            // Replaces the contents instead of the list, so the getter hands out the same storage
            // object, which later sets change.
            supportEmailsStorage.clear()
            supportEmailsStorage.addAll(value)
        }

    override var supportPhones: List<SupportPhone>
        get() {
            return supportPhonesStorage.ifEmpty {
                listOf(
                    SupportPhone(
                        id = 53,
                        phone = "8 800 000 00 00",
                        name = "Звонок оператору"
                    ),
                    SupportPhone(
                        id = 66,
                        phone = "+7 (000) 000-00-00",
                        name = "Звонок из-за Рубежа"
                    )
                )
            }
        }
        set(value) {
            supportPhonesStorage.clear()
            supportPhonesStorage.addAll(value)
        }

    override var supportSocials: List<SupportSocial>
        get() {
            // Unlike emails and phones, socials have no fallback: an empty list stays empty.
            return supportSocialStorage
        }
        set(value) {
            supportSocialStorage.clear()
            supportSocialStorage.addAll(value)
        }

    // endregion
}
