/*
 * Runs the ESIA registration web screen. On creation it fetches an endpoint and publishes its URL
 * for loading. Callers then report each redirect URL to needReloadEndpoint and each page's HTML to
 * onHtmlReady. When the HTML authorizes, the user profile is loaded and a ScreenEvent routes the
 * user to the PIN code or the profile check; otherwise the WebView is shown. Every output is
 * posted to LiveData from coroutines in viewModelScope.
 */
package ru.velnevan.app.ui.registration.esia

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.esia.EsiaInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.valid_esia.ValidEsiaManager

class EsiaRegistrationViewModel(
    private val userInteractor: UserInteractor,
    private val dialogsManager: DialogsManager,
    private val esiaInteractor: EsiaInteractor,

    private val validEsiaManager: ValidEsiaManager,

    private val userSession: UserSession,
    private val hostsRepository: HostsManager
) : ViewModel() {

    /**
     * Set only by an endpoint reload or by a loaded profile.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * Receives the ESIA URL only from the first endpoint load; reloads never post here.
     */
    private val _showLoginPage = MutableLiveData("")
    val showLoginPage: LiveData<String> = _showLoginPage

    private val _setSkipButtonVisibility = MutableLiveData(false)
    val setSkipButtonVisibility: LiveData<Boolean> = _setSkipButtonVisibility

    private val _setLoadProfileDataLoaderVisible = MutableLiveData(false)
    val setLoadProfileDataLoaderVisible: LiveData<Boolean> = _setLoadProfileDataLoaderVisible

    private val _setWebViewVisibility = MutableLiveData(false)
    val setWebViewVisibility: LiveData<Boolean> = _setWebViewVisibility

    init {
        loadedEndpoint()
    }

    /**
     * With reload false the fetched URL is published. With reload true the URL is ignored and an
     * EsiaRegistration event is emitted instead.
     */
    private fun loadedEndpoint(reload: Boolean = false) {
        viewModelScope.launch {
            flowHandler(
                scope = this,
                flow = esiaInteractor.getEndpoint(),
                onNext = {
                    if (reload) _screenEvent.postValue(ScreenEvent.EsiaRegistration)
                    else _showLoginPage.postValue(it.esiaUrl)
                }
            )
        }
    }

    // A redirect to the root of the current host means the ESIA flow has to start over
    fun needReloadEndpoint(url: String?): Boolean {
        var isRegistration = false
        if (url !=null && url == "https://${hostsRepository.getCurrentHost()}/") {
            isRegistration = true
            // The reload runs asynchronously, so true is returned before the endpoint arrives.
            loadedEndpoint(true)
        }
        return isRegistration
    }

    fun onHtmlReady(content: String) {
        // When authorization fails, the page is treated as still needing user input.
        if (validEsiaManager.tryAuthorize(content)) {
            // The loader is hidden in onCompletion, which runs after success, error or
            // cancellation.
            _setLoadProfileDataLoaderVisible.postValue(true)
            viewModelScope.launch {
                flowHandler(
                    scope = this,
                    flow = userInteractor
                        .getUserProfile()
                        .onCompletion {
                            _setLoadProfileDataLoaderVisible.postValue(false)
                        },
                    onNext = {
                        if (userSession.isUserRegistered) {
                            _screenEvent.postValue(ScreenEvent.PinCode)
                        } else {
                            // A null phone becomes an empty string, so ProfileCheck always gets a
                            // non-null value.
                            _screenEvent.postValue(
                                ScreenEvent.ProfileCheck(
                                    it.phone ?: ""
                                )
                            )
                        }
                    },
                    onError = {
                        dialogsManager.showMessageErrorDialog(
                            it,
                            StringCodes.ERROR_REQUEST
                        )
                    }
                )
            }
        } else {
            _setWebViewVisibility.postValue(true)
        }
    }
}
