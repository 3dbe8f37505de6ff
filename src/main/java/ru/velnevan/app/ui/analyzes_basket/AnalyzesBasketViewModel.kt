/*
 * Holds the state of the analysis basket screen. On creation it subscribes to a shared basket flow
 * and starts a load. Every basket value passes through mapData, whether it comes from a load, the
 * shared flow or the reply to a delete. mapData replaces the cached list of analyses, posts the
 * price values and builds widget items. Load errors switch the screen to Error, while delete
 * errors only show a snackbar.
 */
package ru.velnevan.app.ui.analyzes_basket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.analyzes.analysys_backet.BucketItem
import ru.velnevan.widgets.analyzes.analysys_backet_bio.BucketBioItem
import ru.velnevan.widgets.base.WidgetItem

class AnalyzesBasketViewModel(
    private val analyzesInteractor: AnalyzesInteractor,
    private val analysisMapper: AnalyzesBasketToPresModelMapper,
    private val dialogsManager: DialogsManager,
    translationInteractor: TranslationInteractor
) : ViewModel() {

    /**
     * Looked up once at construction and then passed along in every details event.
     */
    private val toolbarText = translationInteractor.findTranslationInCache("analyse.basket.title")
    /**
     * Holds the items of the last basket received; mapData clears and refills it, and getCacheData
     * reads it.
     */
    private val loadedAnalysis = mutableListOf<Analysis>()

    /**
     * Stays Loading until the first basket value or error arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _price = MutableLiveData<Int>()
    val price: LiveData<Int> = _price

    private val _priceFormat = MutableLiveData<String>()
    val priceFormat: LiveData<String> = _priceFormat

    /**
     * Both calls launch separate coroutines in viewModelScope, which end when the view model is
     * cleared.
     */
    init {
        subscribeOnBasket()
        loadAnalyzesBasket()
    }

    /**
     * Each call launches a new collection, so calling it again after an Error retries the load.
     */
    fun loadAnalyzesBasket() {
        viewModelScope.launch {
            val backetFlow = analyzesInteractor.getAnalyzesBasket().map {
                mapData(it)
            }

            // The first lambda gets each mapped Content; the second lambda switches the screen to
            // Error.
            flowHandler(
                backetFlow,
                {
                    _screenState.postValue(it)
                },
                {
                    _screenState.postValue(ScreenState.Error)
                })

        }
    }

    /**
     * A null items list yields an empty Content, a null totalPrice posts 0 and a null format posts
     * an empty string.
     */
    fun mapData(it: AnalyzesBasket): ScreenState.Content {
        loadedAnalysis.clear()
        it.items?.let { data ->
            loadedAnalysis.addAll(data)
        }
        _price.postValue(it.totalPrice ?: 0)
        _priceFormat.postValue(it.totalPriceFormat.orEmpty())
        return getCacheData()
    }

    private fun getCacheData(): ScreenState.Content {
        val itemsDiagnostic = mutableListOf<WidgetItem>()

        loadedAnalysis.forEach {
            // Biomaterial items get no click or delete handlers.
            if (it.biomaterial) {
                itemsDiagnostic.add(
                    BucketBioItem(analysisMapper.map(it))
                )
            } else {
                val model = analysisMapper.map(it)
                // The lambda captures this analysis, so the event carries its name along with the
                // clicked id.
                model.onClick = { id ->
                    _screenEvent.postValue(ScreenEvent.Details(id, it.name, toolbarText))
                }
                model.onClickDelete = { id -> remove(id) }
                itemsDiagnostic.add(
                    BucketItem(model)
                )
            }
        }

        return ScreenState.Content(itemsDiagnostic)
    }

    /**
     * The basket returned by the delete becomes the new content; on failure the screen state stays
     * unchanged.
     */
    private fun remove(id: Long) {
        viewModelScope.launch {
            val backetFlow = analyzesInteractor.deleteAnalysisBasket(id)
            flowHandler(
                backetFlow,
                {
                    _screenState.postValue(mapData(it))
                },
                {
                    dialogsManager.showThrowableSnackbar(it)
                })
        }
    }

    private fun subscribeOnBasket() {
        viewModelScope.launch {
            // No error lambda is given here, so only emitted baskets update the state.
            flowHandler(analyzesInteractor.onAnalysisBasketSharedFlow, {
                _screenState.postValue(mapData(it))
            })
        }
    }
}
