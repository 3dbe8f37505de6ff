/*
 * Loads one product on creation and shows it on screen through LiveData. The screen state starts
 * as Loading and becomes Content with the mapped presentation model, or Error. Other LiveData
 * carry flags for the steps view and the documents card, a list of doctors and one-shot events.
 * The raw product is cached from the load flow so that the share, document and steps actions can
 * read its order id and documents, and until a load succeeds those actions post nothing. Liking a
 * doctor calls the favorite interactor, and on success flips the flag in the cached doctor list
 * and reposts it.
 */
package ru.velnevan.app.ui.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.favorite.FavoriteInteractor
import ru.velnevan.domain.interactor.products.ProductsInteractor
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel

class ProductViewModel(
    private val productId: Long,
    private val orderId: Long?,
    private val productsInteractor: ProductsInteractor,
    private val favoriteInteractor: FavoriteInteractor,
    private val productToPresModelMapper: ProductToPresModelMapper
) : ViewModel() {

    /**
     * Stored inside the map step, before mapping, so onSuccess can read typeId and documents;
     * stays null until the first emission.
     */
    private var product: Product? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _setShowStepsViewVisibility = MutableLiveData(false)
    val setShowStepsViewVisibility: LiveData<Boolean> = _setShowStepsViewVisibility

    private val _showCardDocuments = MutableLiveData(false)
    val showCardDocuments: LiveData<Boolean> = _showCardDocuments

    private val _refreshDoctors = MutableLiveData<List<ProductDoctorPresModel>>(mutableListOf())

    val refreshDoctors: LiveData<List<ProductDoctorPresModel>> = _refreshDoctors

    /**
     * Refilled on each successful load, so a reload drops earlier like changes; likeDoctor edits
     * its items in place.
     */
    private val loadedDoctors: MutableList<ProductDoctorPresModel> = mutableListOf()

    init {
        loadProductInfo()
    }

    fun loadProductInfo() {
        viewModelScope.launch {
            val flow = productsInteractor.getProduct(productId, orderId).map { result ->
                product = result
                productToPresModelMapper.map(result)
            }

            flowHandler(flow, onSuccess = { info ->
                loadedDoctors.clear()
                loadedDoctors.addAll(info.allowedDoctors)
                //показываем степы если только это телечекап
                _setShowStepsViewVisibility.postValue(product?.typeId == 2)
                //показываем взять справку если оно есть
                _showCardDocuments.postValue(!product?.documents.isNullOrEmpty())
                _screenState.postValue(ScreenState.Content(info))
            }, onError = {
                _screenState.postValue(ScreenState.Error)
            })
        }
    }

    fun likeDoctor(doctorItem: ProductDoctorPresModel) {
        viewModelScope.launch {
            // Asks for the opposite of the current flag: a liked doctor is removed from favorites
            // and an unliked one is added.
            val flow = changeLike(doctorItem.id, !doctorItem.liked)

            // Uses the captured old flag, so liked=false becomes true, and the same list instance
            // is posted again.
            flowHandler(flow, onSuccess = {
                loadedDoctors.filter { it.id == doctorItem.id }
                    .forEach { it.liked = !doctorItem.liked }
                _refreshDoctors.postValue(loadedDoctors)
            })
        }
    }

    private fun changeLike(id: Long, value: Boolean): Flow<Boolean> =
        if (value) favoriteInteractor.favoriteDoctorAdd(id)
        else favoriteInteractor.favoriteDoctorDel(id)

    fun onShareProduct() {
        product?.let {
            _screenEvent.postValue(ScreenEvent.Share(it.orderId))
        }
    }

    fun showDocumentScreen() {
        product?.documents?.let {
            _screenEvent.postValue(ScreenEvent.Document(it))
        }
    }

    fun showTelecheckupSteps() {
        product?.let {
            _screenEvent.postValue(ScreenEvent.TelecheckupSteps(it.orderId))
        }
    }
}
