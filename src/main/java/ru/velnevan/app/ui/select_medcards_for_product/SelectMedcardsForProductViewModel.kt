/*
 * A view model for choosing adult and child medical cards for a product, with each group capped by
 * an available count from the server. It loads through the shop interactor: a non-zero orderId
 * loads the order's cards, and zero loads telecheckup cards by productId. Picks live in two id
 * lists, and each toggle reposts counters, group block flags and the next-button state through
 * LiveData. Any emission of the medcard interactor's shared flow triggers a reload, which clears
 * the picks. Next either submits the ids to the order and then emits them, or emits them directly.
 */
package ru.velnevan.app.ui.select_medcards_for_product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupMedcardsInfo
import ru.velnevan.domain.interactor.medcards.MedcardInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor

/**
 * An orderId of 0 selects the telecheckup mode keyed by productId; any other value selects the
 * order mode, which also sets the toolbar title and submits picks on next.
 */
class SelectMedcardsForProductViewModel(
    private val productId: Long,
    private val orderId: Long,
    private val shopInteractor: ShopInteractor,
    translationInteractor: TranslationInteractor,
    private val medcardInteractor: MedcardInteractor,
    private val productMedcardsInfoToPresModelMapper: ProductMedcardsInfoToPresModelMapper,
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onEmcSelected = MutableLiveData<List<Long>>()
    val onEmcSelected: LiveData<List<Long>> = _onEmcSelected

    private val _setProductToolbar = MutableLiveData<String>()
    val setProductToolbar: LiveData<String> = _setProductToolbar

    /**
     * Counter texts have the form "selected/available", for example "1/3"; they stay empty until
     * the first load succeeds.
     */
    private val _refreshAdultCounter = MutableLiveData("")
    val refreshAdultCounter: LiveData<String> = _refreshAdultCounter

    private val _refreshChildCounter = MutableLiveData("")
    val refreshChildCounter: LiveData<String> = _refreshChildCounter

    private val _setAdultEmcSelectorBlocked = MutableLiveData(false)
    val setAdultEmcSelectorBlocked: LiveData<Boolean> = _setAdultEmcSelectorBlocked

    private val _setChildEmcSelectorBlocked = MutableLiveData(false)
    val setChildEmcSelectorBlocked: LiveData<Boolean> = _setChildEmcSelectorBlocked

    private val _setNextButtonEnabled = MutableLiveData(false)
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    private val _refreshNote = MutableLiveData<String>()
    val refreshNote: LiveData<String> = _refreshNote

    /**
     * Chosen medcard ids per group; loadEmc clears both on every load, so picks never survive a
     * reload.
     */
    private val selectedChildEmc = ArrayList<Long>()
    private val selectedAdultEmc = ArrayList<Long>()
    /**
     * Set only inside loadEmc's mapping, so onMedcardCheckerChanged and refreshMedcardsView need a
     * finished load before they run.
     */
    private lateinit var loadedMedcardsInfo: TelecheckupMedcardsInfo

    /**
     * Number of adult and child cards in the last loaded list, counted in loadEmc and used in its
     * block-flag rule.
     */
    var sizeAdultEmc = 0
    var sizeChildEmc = 0

    init {
        if (orderId != 0L) {
            _setProductToolbar.postValue(
                translationInteractor.findTranslationInCache("product.toolbar.share")
            )
        }
        // Subscribing first means a change signal that arrives during or after the initial load
        // still triggers a reload.
        subscribeOnMedcardAdded()
        loadEmc()
    }

    fun onMedcardCheckerChanged(medcardId: Long, checked: Boolean) {
        // Fullness is captured before the change, so the block flags below are posted only when a
        // group crosses the full line, not on every toggle.
        val isAdultEmcFull = selectedAdultEmc.size == loadedMedcardsInfo.availableAdultEmc
        val isChildEmcFull = selectedChildEmc.size == loadedMedcardsInfo.availableChildEmc

        // first throws if the id is not in the loaded list, so ids must come from the last loaded
        // cards.
        loadedMedcardsInfo.emc.first { it.id == medcardId }.run {
            if (isAdult == true) {
                // Removing the id first keeps each id at most once when the same card is checked
                // twice.
                selectedAdultEmc.removeAll { it == medcardId }
                if (checked) {
                    // At the cap the pick is refused and the list is redrawn from the selection,
                    // which turns the rejected checkbox back off; an uncheck also redraws.
                    if (selectedAdultEmc.size < loadedMedcardsInfo.availableAdultEmc)
                        selectedAdultEmc.add(medcardId)
                    else refreshMedcardsView()
                } else refreshMedcardsView()
            } else {
                selectedChildEmc.removeAll { it == medcardId }
                if (checked) {
                    if (selectedChildEmc.size < loadedMedcardsInfo.availableChildEmc)
                        selectedChildEmc.add(medcardId)
                    else refreshMedcardsView()
                } else refreshMedcardsView()
            }

            _refreshAdultCounter.postValue("${selectedAdultEmc.size}/${loadedMedcardsInfo.availableAdultEmc}")
            _refreshChildCounter.postValue("${selectedChildEmc.size}/${loadedMedcardsInfo.availableChildEmc}")

            // Example with availableAdultEmc 2 and one adult picked: checking a second card makes
            // the size 2 while isAdultEmcFull was false, so true is posted; unchecking one later
            // posts false.
            if (selectedAdultEmc.size == loadedMedcardsInfo.availableAdultEmc) {
                if (!isAdultEmcFull) _setAdultEmcSelectorBlocked.postValue(true)
            } else {
                if (isAdultEmcFull) _setAdultEmcSelectorBlocked.postValue(false)
            }

            if (selectedChildEmc.size == loadedMedcardsInfo.availableChildEmc) {
                if (!isChildEmcFull) _setChildEmcSelectorBlocked.postValue(true)
            } else {
                if (isChildEmcFull) _setChildEmcSelectorBlocked.postValue(false)
            }

            // Next is enabled as soon as either group has at least one pick.
            _setNextButtonEnabled.postValue(
                selectedAdultEmc.isNotEmpty() || selectedChildEmc.isNotEmpty()
            )
        }
    }

    fun onNextClicked() {
        if (orderId != 0L) {
            sendMedcards()
        } else {
            // Adult ids come first, then child ids.
            _onEmcSelected.postValue(selectedAdultEmc + selectedChildEmc)
        }
    }

    private fun checkEndpoint(): Flow<TelecheckupMedcardsInfo> {
        return if (orderId != 0L) {
            shopInteractor.getMedcardsForProduct(orderId)
        } else {
            shopInteractor.getMedcardsForTelecheckup(productId)
        }
    }

    fun loadEmc() {
        viewModelScope.launch {
            flowHandler(
                checkEndpoint().map {
                    // State is stored here, in the mapping step, so it is ready before the success
                    // callback below reads it.
                    loadedMedcardsInfo = it
                    sizeAdultEmc = it.emc.count { it.isAdult }
                    sizeChildEmc = it.emc.count { !it.isAdult }

                    // The selection is cleared before the counters are posted, so after any reload
                    // they read "0/available".
                    selectedAdultEmc.clear()
                    selectedChildEmc.clear()

                    Pair(
                        it.emc.filter { it.isAdult }
                            .map(productMedcardsInfoToPresModelMapper::map),
                        it.emc.filter { !it.isAdult }
                            .map(productMedcardsInfoToPresModelMapper::map)
                    )
                },
                {
                    _screenState.postValue(ScreenState.Content(it.first, it.second))
                    _refreshNote.postValue(loadedMedcardsInfo.note)
                    _refreshAdultCounter.postValue("${selectedAdultEmc.size}/${loadedMedcardsInfo.availableAdultEmc}")
                    _refreshChildCounter.postValue("${selectedChildEmc.size}/${loadedMedcardsInfo.availableChildEmc}")

                    // Blocked when the selection fills all slots, or when the available count is
                    // at most sizeAdultEmc and the first card of that group carries isAdded.
                    _setAdultEmcSelectorBlocked.postValue(
                        selectedAdultEmc.size == loadedMedcardsInfo.availableAdultEmc
                                || loadedMedcardsInfo.availableAdultEmc <= sizeAdultEmc
                                    && loadedMedcardsInfo.emc.firstOrNull { it.isAdult }?.isAdded != null
                    )
                    // Same rule as the adult flag above, applied to the cards whose isAdult is
                    // false.
                    _setChildEmcSelectorBlocked.postValue(
                        selectedChildEmc.size == loadedMedcardsInfo.availableChildEmc
                                || loadedMedcardsInfo.availableChildEmc <= sizeChildEmc
                                    && loadedMedcardsInfo.emc.firstOrNull { !it.isAdult }?.isAdded != null
                    )

                    _setContentLoaderVisibility.value = false
                },
                {
                    // A failed load replaces the content with the error state; counters and flags
                    // keep their last values.
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    private fun subscribeOnMedcardAdded() {
        viewModelScope.launch {
            flowHandler(
                medcardInteractor.onMedcardChangedMutableSharedFlow,
                {
                    // The loader is shown before the reload and hidden again in loadEmc's success
                    // callback.
                    _setContentLoaderVisibility.value = true
                    loadEmc()
                }
            )
        }
    }

    /**
     * Rebuilds both groups from the loaded cards and marks each one checked only if its id is in
     * the matching selection list, which undoes any checkbox change the cap refused.
     */
    private fun refreshMedcardsView() {
        _screenState.postValue(
            ScreenState.Content(
                loadedMedcardsInfo.emc.filter { it.isAdult }
                    .map(productMedcardsInfoToPresModelMapper::map)
                    .map {
                        // apply sets checked on the presentation model the mapper just returned
                        // before it is handed to the screen state.
                        it.apply {
                            checked = selectedAdultEmc.contains(id)
                        }
                    },
                loadedMedcardsInfo.emc.filter { !it.isAdult }
                    .map(productMedcardsInfoToPresModelMapper::map)
                    .map {
                        it.apply {
                            checked = selectedChildEmc.contains(id)
                        }
                    }
            )
        )
    }

    /**
     * Submits adult ids followed by child ids to the order; the same combined list is emitted only
     * after the call succeeds.
     */
    private fun sendMedcards() {
        viewModelScope.launch {
            flowHandler(
                shopInteractor.addedMedcardsForProduct(
                    orderId, selectedAdultEmc + selectedChildEmc
                ),
                {
                    _onEmcSelected.postValue(selectedAdultEmc + selectedChildEmc)
                },
                {
                    // A failed submit shows the error state instead of emitting the selection.
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }
}
