/*
 * Keeps the region picked during registration and sends its id through RegionInteractor when the
 * user moves on. The view reports a pick with refreshSelectedRegionView, then calls
 * refreshNextButtonEnabledState to recompute the Next button. onNextClicked shows the loader and
 * sends the id. Success emits NextScreen; failure hides the loader and shows the error as a
 * snackbar.
 */
package ru.velnevan.app.ui.registration.select_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.domain.interactor.region.RegionInteractor

class SelectRegionRegistrationViewModel(
    private val regionIterator: RegionInteractor,
    private val dialogsManager: DialogsManager,
    private val showSupportPhonesService: ShowSupportPhonesService
) : ViewModel() {

    /**
     * Null until the view reports a pick, and the Next button's enabled state depends only on
     * whether it is set.
     */
    private var selectedRegion: Region? = null

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent>
        get() = _screenEvent

    private val _setSendRegionLoaderVisibility = MutableLiveData<Boolean>(false)
    val setSendRegionLoaderVisibility: LiveData<Boolean>
        get() = _setSendRegionLoaderVisibility

    private val _refreshSelectedRegionView = MutableLiveData<String>("")
    val refreshSelectedRegionView: LiveData<String>
        get() = _refreshSelectedRegionView

    private val _setNextButtonEnabled = MutableLiveData<Boolean>(false)
    val setNextButtonEnabled: LiveData<Boolean>
        get() = _setNextButtonEnabled

    init {
        // selectedRegion is still null here, so the button starts disabled.
        refreshNextButtonEnabledState()
    }

    private fun isReadyForSend() = selectedRegion != null

    fun onPhoneClicked() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    fun onNextClicked() {
        _setSendRegionLoaderVisibility.postValue(true)
        viewModelScope.launch {
            // Nothing is sent when no region is picked or the picked region has no id.
            selectedRegion?.id?.let { regionId ->
                flowHandler(
                    this,
                    regionIterator.sendRegion(regionId),
                    {
                        _screenEvent.postValue(ScreenEvent.NextScreen)
                    }, {
                        _setSendRegionLoaderVisibility.postValue(false)
                        dialogsManager.showThrowableSnackbar(it)
                    })
            }
        }
    }

    fun refreshSelectedRegionView(region: Region) {
        // This does not touch the Next button, so the caller must follow it with
        // refreshNextButtonEnabledState.
        selectedRegion = region
        _refreshSelectedRegionView.postValue(region.name)
    }

    fun refreshNextButtonEnabledState() {
        // postValue lets this run off the main thread, but observers receive the value later on
        // the main thread.
        _setNextButtonEnabled.postValue(isReadyForSend())
    }
}
