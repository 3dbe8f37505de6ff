/*
 * Loads the specialists for one product when the view model is created and exposes them as screen
 * state. Network specializations are mapped to presentation models, then to widget rows that
 * replace the initial Loading state, and failures go to a snackbar.
 */
package ru.velnevan.app.ui.main.shop.product_specialists

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.app.ui.main.shop.product_specialists.ScreenState.Content
import ru.velnevan.app.ui.main.shop.product_specialists.ScreenState.Loading
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.specialist.SpecialistItemWidget
import ru.velnevan.widgets.specialist.SpecialistPresModel

class ProductSpecialistsViewModel(private val productId: Long,
                                  private val shopInteractor: ShopInteractor,
                                  private val dialogsManager: DialogsManager,
                                  private val specializationToPresModelMapper: SpecializationToPresModelMapper) : ViewModel() {

    /**
     * Starts as Loading, and only the success path changes it, so after an error the screen stays
     * in Loading.
     */
    private val _screenState = MutableLiveData<ScreenState>(Loading)
    val screenState: LiveData<ScreenState>
        get() = _screenState

    init {
        // Runs once per view model instance, so the request is not repeated when the view is
        // recreated on rotation.
        loadedContent()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            val flow = shopInteractor.getProductSpecializationsFromServer(productId)
                    .map {
                        it?.map { specializationToPresModelMapper.map(it) }
                    }

            flowHandler(flow, { data ->
                val items = mapData(data)
                // postValue hands the value to the main thread, so it works from whatever thread
                // flowHandler calls this lambda on.
                _screenState.postValue(Content(items))
            }, { throwable ->
                dialogsManager.showThrowableSnackbar(throwable)
            })
        }
    }

    /**
     * A null list yields an empty list, so Content is still posted when there is nothing to show.
     */
    private fun mapData(specialists: List<SpecialistPresModel>?): List<WidgetItem> {
        return mutableListOf<WidgetItem>().apply {
            specialists?.forEach {
                add(SpecialistItemWidget(it))
            }
        }
    }

}
