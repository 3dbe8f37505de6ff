/*
 * Defines the user session contract: stored auth tokens and flags, app preferences, support
 * contact lists, and chat and shop switches. It also exposes shared flows that callers collect to
 * react to login, logout and language changes. State is changed only through the setters and the
 * methods in the METHODS region.
 */
package ru.velnevan.data.api

import kotlinx.coroutines.flow.MutableSharedFlow
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

interface UserSession {

    // region DATA

    val isAuthorized: Boolean

    val isAnonymAuthorized: Boolean

    val userToken: String?

    val refreshUserToken: String?

    fun deleteUserToken()

    val tokenApp: String?

    fun deleteTokenApp()

    val isUserRegistered: Boolean

    val isOnBoardingWatched: Boolean

    val selectedLanguage: String

    val pushToken: String?

    val isOnCalendarWatched: Boolean

    /**
     * These are MutableSharedFlow, so any holder of the session can emit on them as well as
     * collect.
     */
    val onLanguageChanged: MutableSharedFlow<Unit>

    val onUserLoggedMutableSharedFlow: MutableSharedFlow<Unit>

    val onUserLoggedOutMutableSharedFlow: MutableSharedFlow<Unit>

    // endregion

    // region CHAT

    var chatOpen: Boolean

    // endregion

    // region SUPPORT

    var supportEmails: List<SupportMail>

    var supportPhones: List<SupportPhone>

    var supportSocials: List<SupportSocial>

    var isChatAvailable: Boolean

    var isShopAvailable: Boolean
    // endregion

    // region METHODS

    fun saveUserRegistered(value: Boolean)

    fun markOnCalendarAsWatched(value: Boolean)

    fun saveUserAuthorized()

    /**
     * isAnonym defaults to null, and the implementation then leaves the stored anonymous flag
     * unchanged.
     */
    fun saveAuthorizationData(token: String, refreshToken: String, isAnonym: Boolean? = null)

    /**
     * refreshTokenNull defaults to false, so a plain logout() also notifies logout listeners.
     */
    fun logout(refreshTokenNull: Boolean = false)

    fun setTokenApp(token: String)

    fun markOnBoardingAsWatched()

    fun changeSelectedLanguage(code: String)

    fun setPushToken(token: String)

    // endregion
}
