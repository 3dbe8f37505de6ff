/*
 * Drives a screen that shows one analysis. It loads the analysis details together with the short
 * basket, maps them into lab-price and description widget lists, and exposes the result as
 * Loading, Content or Error state. It also exposes the in-basket flag and the basket totals as
 * LiveData. The init block starts the basket subscription and the first load, so both the shared
 * basket flow and the combined load write the same price, price-format and in-basket values. Add
 * and remove calls show nothing on success and only show a snackbar on failure.
 */
package ru.velnevan.app.ui.analyses_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.domain.interactor.analyzes.AnalyzesInteractor
import ru.velnevan.widgets.analyzes.description.DescriptionItemWidget
import ru.velnevan.widgets.analyzes.lab_price.LabPriceItemWidget
import ru.velnevan.widgets.base.WidgetItem

class AnalysisDetailsViewModel(
    private val analysisId: Long,
    private val analyzesInteractor: AnalyzesInteractor,
    private val laboratoryToPresModelMapper: LaboratoryToPresModelMapper,
    private val descriptionToPresModelMapper: DescriptionToPresModelMapper,
    private val dialogsManager: DialogsManager
) : ViewModel() {
    /**
     * The state starts as Loading, and a reload never sets it back to Loading, so after an Error
     * the screen keeps Error until the new result arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _addBasket = MutableLiveData(false)
    val addBasket: LiveData<Boolean> = _addBasket

    private val _price = MutableLiveData(0)
    val price: LiveData<Int> = _price

    private val _priceFormat = MutableLiveData("")
    val priceFormat: LiveData<String> = _priceFormat

    init {
        subscribeOnBasket()
        loadAnalysisDetails()
    }

    /**
     * This is public so the screen can retry. Because combine re-emits whenever either flow emits,
     * each basket emission rebuilds the whole content.
     */
    fun loadAnalysisDetails() {
        viewModelScope.launch {
            flowHandler(
                flow = analyzesInteractor.getAnalysisDetails(analysisId)
                    .combine(analyzesInteractor.getAnalyzesBasketShort()) { t1, t2 -> mapData(t1, t2) }
                    .map { ScreenState.Content(it) },
                onError = { _screenState.postValue(ScreenState.Error) },
                onSuccess = { _screenState.postValue(it) },
            )
        }
    }

    /**
     * Before building the lists, this posts the basket totals and the in-basket flag, turning null
     * values into 0, "" and false. For example, basket item ids [3, 7] and analysis id 7 give
     * addBasket true.
     */
    private fun mapData(analyzes: AnalysisDetails, analyzesBasket: AnalyzesBasket): AnalysisDetailsPresModel {
        val labPrice = mutableListOf<WidgetItem>()
        val description = mutableListOf<WidgetItem>()
        _price.postValue(analyzesBasket.totalPrice ?: 0)
        _priceFormat.postValue(analyzesBasket.totalPriceFormat ?: "")
        _addBasket.postValue(analyzesBasket.items?.any { it.id == analyzes.id } ?: false)

        // Each laboratory becomes one price widget, in source order; a null list leaves the list
        // empty.
        analyzes.laboratories?.map { laboratories ->
            labPrice.add(
                LabPriceItemWidget(laboratoryToPresModelMapper.map(laboratories))
            )
        }

        // Cards are built only when a description exists, and the mapper also receives biomaterial
        // and time to done. Cards with isShowCard false are dropped.
        analyzes.description?.let { desc ->
            descriptionToPresModelMapper.map(
                desc,
                analyzes.biomaterial,
                analyzes.timeToDone
            ).map {
                if (it.isShowCard)
                    description.add(DescriptionItemWidget(it))
            }
        }

        return AnalysisDetailsPresModel(labPrice, description)
    }

    fun addToBasket() {
        viewModelScope.launch {
            flowHandler(
                flow = analyzesInteractor.postAnalysisBasket(analysisId),
                onSuccess = null,
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    fun removeFromBasket() {
        viewModelScope.launch {
            flowHandler(
                flow = analyzesInteractor.deleteAnalysisBasket(analysisId),
                onSuccess = null,
                onError = { dialogsManager.showThrowableSnackbar(it) }
            )
        }
    }

    /**
     * Each emission of the interactor's shared basket flow refreshes the flag and totals. No
     * onError is passed here.
     */
    private fun subscribeOnBasket() {
        viewModelScope.launch {
            flowHandler(
                flow = analyzesInteractor.onAnalysisBasketSharedFlow,
                onSuccess = {
                    setChangeStatusButton(it.items)
                    _price.postValue(it.totalPrice ?: 0)
                    _priceFormat.postValue(it.totalPriceFormat ?: "")
                }
            )
        }
    }

    /**
     * A null basket counts as not containing this analysis.
     */
    private fun setChangeStatusButton(basket: List<Analysis>?) {
        _addBasket.postValue(basket?.any { item -> item.id == analysisId } ?: false)
    }
}
