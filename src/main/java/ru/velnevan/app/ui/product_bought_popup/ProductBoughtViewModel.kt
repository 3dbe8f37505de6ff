/*
 * Maps the Product into screen state once, at construction, and emits a navigation event with its
 * id and order id each time OK is tapped.
 */
package ru.velnevan.app.ui.product_bought_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.velnevan.data.api.network.models.Product

class ProductBoughtViewModel(
    private val product: Product,
    productToPresModelMapper: ProductToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState
    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    init {
        // Content is posted immediately, so Loading is only the initial value until the posted
        // update reaches observers on the main thread.
        _screenState.postValue(ScreenState.Content(productToPresModelMapper.map(product)))
    }

    fun onOkClicked() {
        _screenEvent.postValue(
            ScreenEvent.Product(
                productId = product.id,
                orderId = product.orderId
            )
        )
    }

}
