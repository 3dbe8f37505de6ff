/*
 * Drives the phone-entry login screen: on creation it loads the country list and agreement text
 * into LiveData, and repeats that whenever the session language changes. The view reports typed
 * input through onPhoneChanged, which stores the number and mask state that login later sends
 * through PhoneInteractor. Results reach the view as ScreenState for layout, ScreenEvent for
 * navigation, and boolean flags for the Next button and UI blocking, all published with postValue.
 */
package ru.velnevan.app.ui.login.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.doc.services.flavors.FlavorConfig
import ru.velnevan.data.api.network.models.StringCodes
import ru.velnevan.domain.interactor.CountriesInteractor
import ru.velnevan.domain.interactor.phone.PhoneInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class LoginViewModel(
    private val phoneInteractor: PhoneInteractor,
    private val dialogsManager: DialogsManager,
    private val countriesInteractor: CountriesInteractor,
    private val translationInteractor: TranslationInteractor,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val userSession: UserSession
) : ViewModel() {

    /**
     * Set only by onPhoneChanged; login does nothing while this is false, so the stored number is
     * sent only after the view reports a filled mask.
     */
    private var maskComplete = false
    private var phoneNumber = ""

    /**
     * Starts as a visible loader and stays so until loadedContentScreen publishes Content.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading(true))
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setNextButtonEnabled = MutableLiveData<Boolean>(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    /**
     * Seeded from the session here and republished in uppercase after each language change.
     */
    private val _refreshSelectedLanguage = MutableLiveData<String>(
        userSession.selectedLanguage.uppercase()
    )
    val refreshSelectedLanguage: LiveData<String> = _refreshSelectedLanguage

    private val _textAgreements = MutableLiveData<String?>()
    val textAgreements: LiveData<String?> = _textAgreements

    private val _setUiBlocked = MutableLiveData<Boolean>(false)
    val setUiBlocked: LiveData<Boolean> = _setUiBlocked

    init {
        subscribeOnLocaleChange()
        loadedContentScreen()
    }

    /**
     * Takes the first country of each list the interactor emits and publishes it together with the
     * agreement text; an empty list makes first() throw NoSuchElementException. A country lacking
     * a mask or code falls back to the +7 defaults below.
     */
    private fun loadedContentScreen() {
        viewModelScope.launch {

            flowHandler(
                this,
                countriesInteractor.getCountries().map { it.first() },
                onSuccess = { country ->
                    _textAgreements.postValue(setBottomText())
                    _screenState.postValue(
                        ScreenState.Content(
                            name = country.name.orEmpty(),
                            phoneMask = country.mask ?: "+7 ([000]) [000]-[00]-[00]",
                            phoneCode = country.code ?: "+7"
                        )
                    )
                },
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * Picks the kaplife agreement key when FlavorConfig.KAPLIFE.value equals "near", otherwise the
     * general key; the text may be null, so textAgreements is nullable.
     */
    private fun setBottomText(): String? {
        return if ("near" == FlavorConfig.KAPLIFE.value) {
            translationInteractor.findTranslationInCache("agreement_processing.bottom.kaplife")
        } else {
            translationInteractor.findTranslationInCache("agreement_processing.bottom")
        }
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector(MetricType.SCREEN_ENTER_PHONE)
    }

    /**
     * Called by the view on each edit; the Next button's enabled state follows the mask state
     * directly.
     */
    fun onPhoneChanged(phone: String, maskFilled: Boolean) {
        phoneNumber = phone
        maskComplete = maskFilled
        _setNextButtonEnabled.postValue(maskFilled)
    }

    /**
     * Blocks the UI and shows the loader before sending. On success a missing userRegister is
     * saved as false, the UI is unblocked, the loader is hidden, and LoginCode carries the phone
     * number as stored when the callback runs, along with the server code.
     */
    fun login() {
        if (maskComplete) {
            _setUiBlocked.postValue(true)
            _screenState.postValue(ScreenState.Loading(true))
            viewModelScope.launch {
                // On failure an error dialog is shown, and its menu action posts CloseScreen.
                flowHandler(
                    this,
                    phoneInteractor.sendPhone(phoneNumber),
                    onSuccess = {
                        userSession.saveUserRegistered(it.userRegister ?: false)
                        _setUiBlocked.postValue(false)
                        _screenState.postValue(ScreenState.Loading(false))
                        _screenEvent.postValue(ScreenEvent.LoginCode(phone = phoneNumber, code = it.code))
                    },
                    onError = {
                        dialogsManager.showMessageErrorDialog(
                            throwable = it,
                            code = StringCodes.ERROR_REQUEST,
                            type = MetricType.SCREEN_ENTER_PHONE,
                            onMenuItemClickListener = {
                                _screenEvent.postValue(ScreenEvent.CloseScreen)
                            },
                            force = false)
                    }
                )
            }
        }
    }

    /**
     * Each language emission reloads the country and agreement text in a new coroutine and
     * republishes the uppercase language code.
     */
    private fun subscribeOnLocaleChange() {
        viewModelScope.launch {
            flowHandler(
                this,
                userSession.onLanguageChanged,
                onSuccess = {
                    loadedContentScreen()
                    _refreshSelectedLanguage.postValue(
                        userSession.selectedLanguage.uppercase()
                    )
                },
            )
        }
    }
}
