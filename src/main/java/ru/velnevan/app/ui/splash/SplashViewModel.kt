/*
 * Drives the splash screen: checkUserRegistration decides whether an anonymous sign-in must run
 * first, then loads support contacts, palettes, translations and shop availability in one combined
 * flow. The kept results are written to UserSession, and screenState moves from Loading to Content
 * only when that combined load succeeds. A failure shows a snackbar and emits true on the network
 * manager's VPN flow, while success emits false. Nothing starts on construction, so the screen
 * must call checkUserRegistration.
 */
package ru.velnevan.app.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.Flavor
import ru.velnevan.data.api.doc.services.flavors.FlavorsProvider
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.network.NetworkConnectionManager
import ru.velnevan.utils.combineSource

class SplashViewModel(
    private val mobilePalettesInteractor: MobilePalettesInteractor,
    private val translationInteractor: TranslationInteractor,
    val userSession: UserSession,
    private val partnersInteractor: PartnersInteractor,
    private val flavorsProvider: FlavorsProvider,
    private val userInteractor: UserInteractor,
    private val shopInteractor: ShopInteractor,
    private val networkConnectionService: NetworkConnectionManager,
    private val dialogsManager: DialogsManager,
) : ViewModel() {

    /**
     * Starts as Loading and has no error state, so after a failed load the screen keeps showing
     * Loading.
     */
    private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(ScreenState.Loading)
    val screenState = _screenState as LiveData<ScreenState>

    private fun loadInitialData() {
        viewModelScope.launch {
            // The destructured components follow the argument order given to combineSource, so
            // reordering the sources would silently put values into the wrong session fields.
            flowHandler(
                flow = combineSource(
                    partnersInteractor.supportPhones,
                    partnersInteractor.supportEmails,
                    partnersInteractor.supportSocials,
                    mobilePalettesInteractor.loadAndSaveColors(),
                    translationInteractor.getTranslationsFromServer(userSession.selectedLanguage),
                    shopInteractor.getIsShopAvailable(),
                ).map { (phones, emails, socials, _, _, shopData) ->
                    // Palettes and translations are stored by their interactors; only the rest is kept in the session
                    userSession.supportEmails = emails
                    userSession.supportPhones = phones
                    userSession.supportSocials = socials
                    userSession.isShopAvailable = shopData.shopIsShow
                },
                onSuccess = {
                    vpnConnection(false)
                    _screenState.postValue(ScreenState.Content)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                    vpnConnection(true)
                }
            )
        }
    }

    /**
     * Launches its own coroutine so callbacks can emit without suspending. It emits true after a
     * failed request and false after a successful one.
     */
    private fun vpnConnection(value: Boolean) {
        viewModelScope.launch {
            networkConnectionService.vpnConnectionSharedFlow.emit(value)
        }
    }

    fun checkUserRegistration() {
        // Only the DOCTOR_NEAR flavor needs an anonymous session first, and only when the user is
        // neither anonymously authorized nor registered. Every other case goes straight to the
        // data load.
        if (flavorsProvider.flavor == Flavor.DOCTOR_NEAR &&
            !userSession.isAnonymAuthorized &&
            !userSession.isUserRegistered
        ) {
            loadedAnonymousAuthorization()
        } else {
            loadInitialData()
        }
    }

    /**
     * The data load runs only after the sign-in succeeds. On failure it is never started, so
     * screenState stays Loading.
     */
    private fun loadedAnonymousAuthorization() {
        viewModelScope.launch {
            flowHandler(
                flow = userInteractor.anonymousAuthorization(),
                onSuccess = {
                    vpnConnection(false)
                    loadInitialData()
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                    vpnConnection(true)
                }
            )
        }
    }
}
