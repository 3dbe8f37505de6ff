/*
 * Drives a partner-selection screen. On creation it loads the partner list into the screen state
 * and starts listening for promo-code activations. Choosing a partner and activating a promo code
 * both end with a close event flagged as a partner change, and one shared loader flag covers both.
 * Failures appear as a snackbar through the dialogs manager. All work runs in viewModelScope, so
 * it is cancelled when the ViewModel is cleared.
 */
package ru.velnevan.app.ui.select_partner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

class SelectPartnerViewModel(
    private val clinicInteractor: ClinicInteractor,
    private val partnersInteractor: PartnersInteractor,
    private val mobilePalettesInteractor: MobilePalettesInteractor,
    private val userSession: UserSession,
    private val dialogsManager: DialogsManager,
    private val promoCodeInteractor: PromoCodeInteractor,
    private val partnersToPresModelMapper: PartnersToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading and changes to Content only after the partner list loads; a failed load
     * leaves it at Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    /**
     * Has no initial value and keeps the last posted event, so an observer that attaches later
     * still receives CloseScreen.
     */
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    /**
     * changePartner, loadPartners and changePartnerTheme all write this flag, and the last value
     * posted wins.
     */
    private val _setChangePartnerLoaderVisibility = MutableLiveData<Boolean>()
    val setChangePartnerLoaderVisibility: LiveData<Boolean> = _setChangePartnerLoaderVisibility


    /**
     * The promo-code subscription starts before the partner list request is launched.
     */
    init {
        subscribeOnNewProductActivated()
        loadPartners()
    }

    fun changePartner(id: Long) {
        _setChangePartnerLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // onCompletion runs on both success and failure, so the loader is hidden whichever way
            // the flow ends.
            clinicInteractor.changePartner(id).onCompletion {
                _setChangePartnerLoaderVisibility.postValue(false)
            }.flowHandler(
                onSuccess = {
                    _screenEvent.postValue(ScreenEvent.CloseScreen(changePartner = true))
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun loadPartners() {
        viewModelScope.launch {
            // Each list emitted by getAll is mapped to presentation models before it reaches the
            // screen state.
            clinicInteractor.getAll().map {
                partnersToPresModelMapper.map(it)
            }.onCompletion {
                // Hides the shared loader whenever loading ends, so it also clears a loader shown
                // by a partner change.
                _setChangePartnerLoaderVisibility.postValue(false)
            }.flowHandler(
                onSuccess = {
                    _screenState.postValue(ScreenState.Content(it))
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    private fun subscribeOnNewProductActivated() {
        this.viewModelScope.launch {
            // Each activation this stream emits starts a new changePartnerTheme call; no onError
            // is passed here.
            promoCodeInteractor.getOnPromoCodeActivate().flowHandler(
                onSuccess = {
                    changePartnerTheme()
                }
            )
        }
    }

    /**
     * Runs after a promo code is activated. The loader stays on while the screen closes on success;
     * if the combined flow fails, the loader is hidden and a snackbar is shown.
     */
    private fun changePartnerTheme() {
        _setChangePartnerLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // Reloads the partner's support contacts and colour palette before closing the screen
            combine(
                partnersInteractor.supportPhones,
                partnersInteractor.supportEmails,
                partnersInteractor.supportSocials,
                mobilePalettesInteractor.loadAndSaveColors(),
            ) { phones, emails, socials, _ ->
                userSession.supportEmails = emails
                userSession.supportPhones = phones
                userSession.supportSocials = socials
            }.flowHandler(
                onSuccess = {
                    _screenEvent.postValue(ScreenEvent.CloseScreen(changePartner = true))
                },
                onError = {
                    _setChangePartnerLoaderVisibility.postValue(false)
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

}
