/*
 * Loads the analyses of one group together with the short basket and turns each into a
 * presentation model whose click callbacks post navigation events or change the basket. It then
 * publishes the filtered list as widget screen state. Each emission of the combined flow rebuilds
 * loadedAnalyzes and the basket totals, then reapplies the stored search phrase. A new phrase
 * refilters that same list without reloading. Add and delete calls update only the price fields
 * from the basket they return, while an emission on the interactor's basket shared flow starts a
 * full reload. Every LiveData write uses postValue, so callers need not be on the main thread.
 */
package ru.velnevan.app.ui.analyzes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.analysis.AnalysisItemWidget
import ru.velnevan.widgets.analyzes.analysis.AnalysisPresModel

class AnalyzesViewModel(
    private val analysisId: Long,
    private val analyzesToPresModelMapper: AnalyzesToPresModelMapper,
    private val analyzesInteractor: AnalyzesInteractor,
    private val dialogsManager: DialogsManager,
) : ViewModel() {

    /**
     * Reused across loads: mapData clears and refills it, and showFiltered reads it, so filtering
     * always works on the latest mapped list.
     */
    private val loadedAnalyzes = mutableListOf<AnalysisPresModel>()
    /**
     * Null until the user types. It is kept so that reloads keep the current filter, and null is
     * treated as an empty phrase that matches every name.
     */
    private var searchPhrase: String? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent
    private val _showEmptyText = MutableLiveData(false)
    val showEmptyText: LiveData<Boolean> = _showEmptyText
    private val _price = MutableLiveData(0)
    val price: LiveData<Int> = _price
    private val _priceFormat = MutableLiveData("")
    val priceFormat: LiveData<String> = _priceFormat


    init {
        loadAnalysesGroup()
        subscribeOnBasket()
    }


    fun loadAnalysesGroup() {
        viewModelScope.launch {
            // combine re-emits when either flow emits, so a basket change alone remaps the whole
            // list and reapplies the current search phrase.
            flowHandler(
                analyzesInteractor.getAnalyzes(analysisId).combine(
                    analyzesInteractor.getAnalyzesBasketShort()
                ) { analyzes, analyzesBasket ->
                    mapData(analyzes, analyzesBasket)
                },
                onNext = { showFiltered(searchPhrase) },
                onError = { _screenState.postValue(ScreenState.Error) },
            )
        }
    }


    /**
     * Each model is built from its analysis plus the basket items. The returned list is the
     * loadedAnalyzes instance itself, not a copy.
     */
    fun mapData(analyzes: List<Analysis>, analyzesBasket: AnalyzesBasket) : List<AnalysisPresModel> {
        loadedAnalyzes.clear()
        setBasket(analyzesBasket.totalPrice, analyzesBasket.totalPriceFormat)
        analyzes.forEach { analysis ->
            val analysisPresModel = analyzesToPresModelMapper.map(analysis, analyzesBasket.items)
            // These callbacks capture this view model, so taps on a widget route back into its
            // LiveData and basket requests.
            analysisPresModel.onClick = { id, name -> _screenEvent.postValue(ScreenEvent.Details(id, name)) }
            analysisPresModel.onAddClick = { addToBasket(it) }
            analysisPresModel.deleteClick = { removeFromBasket(it) }
            loadedAnalyzes.add(analysisPresModel)
        }
        return loadedAnalyzes
    }


    private fun addToBasket(id: Long) {
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.postAnalysisBasket(id, false),
                onNext = {
                    setBasket(it.totalPrice, it.totalPriceFormat)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }


    private fun removeFromBasket(id: Long) {
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.deleteAnalysisBasket(id),
                onNext = { setBasket(it.totalPrice,it.totalPriceFormat)},
                onError = { dialogsManager.showThrowableSnackbar(it) },
            )
        }
    }


    /**
     * A missing total shows as 0 and a missing format as an empty string.
     */
    private fun setBasket(price : Int? = null, priceFormat: String? = null) {
        _price.postValue(price ?: 0)
        _priceFormat.postValue(priceFormat ?: "")
    }


    fun changeSearchPhrase(text: String) {
        searchPhrase = text
        showFiltered(text)
    }


    private fun showFiltered(text : String? = null) {
        // The match is a case-insensitive substring test, so the phrase "glu" keeps "Glucose", and
        // an empty phrase keeps every analysis.
        val filteredAnalysis = loadedAnalyzes.filter { it.name.contains(text ?: "", true) }
        val analysis = filteredAnalysis.map {
            AnalysisItemWidget(it)
        }
        _screenState.postValue(ScreenState.Content(analysis))
        // True both when nothing matches the phrase and when the group has no analyses at all.
        _showEmptyText.postValue(analysis.isEmpty())
    }


    // Reloads the list whenever the basket changes elsewhere
    private fun subscribeOnBasket() {
        viewModelScope.launch {
            flowHandler(
                analyzesInteractor.onAnalysisBasketSharedFlow,
                onNext = { loadAnalysesGroup() }
            )
        }
    }
}
