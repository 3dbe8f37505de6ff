/*
 * Holds the state of a promo code entry screen and checks each new text as the user types. A
 * change to non-blank text cancels any running check and starts a new one. The check runs either
 * as a product purchase check or as an order check, chosen by whether all three purchase arguments
 * are present. Results reach the view only through LiveData: error text, a loader or result event,
 * the next button state and the check outcome. checkedActivationCode keeps the code whose check
 * passed, and acceptPromoCode hands that code on.
 */
package ru.velnevan.app.ui.enter_promo_code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DiscountCoupon
import ru.velnevan.domain.interactor.orders.OrdersInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor

class EnterPromoCodeViewModel(
    private val productId: Long?,
    private val bankCardId: Long?,
    private val emcIds: List<Long>?,
    private val shopInteractor: ShopInteractor,
    private val ordersInteractor: OrdersInteractor
) : ViewModel() {

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _onPromoCodeSelect = MutableLiveData<String>()
    val onPromoCodeSelect: LiveData<String> = _onPromoCodeSelect
    private val _setError = MutableLiveData<String?>()
    val setError: LiveData<String?> = _setError

    private val _setNextButtonEnabled = MutableLiveData<Boolean>()
    val setNextButtonEnabled: LiveData<Boolean> = _setNextButtonEnabled

    private val _showCheckPromoCodeResult = MutableLiveData<Boolean>()
    val showCheckPromoCodeResult: LiveData<Boolean> = _showCheckPromoCodeResult

    /**
     * Written as each check result arrives and reset when the result is invalid, the check fails
     * or the text is blank, so after a finished check it holds only a code that passed.
     */
    private var checkedActivationCode: String = ""
    private var checkJob: Job? = null

    fun onPromoCodeChanged(newPromoCode: String) {
        checkJob?.cancel()
        if (newPromoCode.isNotBlank()) {
            checkEnteredPromoCode(newPromoCode)
        } else {
            // Blank text skips the network check and resets the screen: no error, the result view
            // and a disabled next button.
            checkedActivationCode = ""
            _setError.postValue(null)
            _screenEvent.postValue(ScreenEvent.CodeResult)
            _setNextButtonEnabled.postValue(false)
        }
    }

    fun acceptPromoCode() {
        // Reports activation with the stored code, then passes that same code to the observer of
        // onPromoCodeSelect.
        AnalyticalService.trackEvent(MetricType.PROMO_CODE_SALE_ACTIVATION.value, "true", checkedActivationCode)
        _onPromoCodeSelect.postValue(checkedActivationCode)
    }

    /**
     * Each change cancels the check of the text before it, so a result of an older code can't
     * arrive after a newer one and overwrite the state.
     */
    private fun checkEnteredPromoCode(code: String) {
        checkJob = viewModelScope.launch {
            flowHandler(
                checkPromoCodeSingle(code)
                    .map {
                        _setError.postValue(null)
                        _screenEvent.postValue(ScreenEvent.CodeLoader)
                        _setNextButtonEnabled.postValue(false)
                        // Stored before onNext runs, so both analytics branches below report the
                        // code this result belongs to.
                        checkedActivationCode = code
                        return@map it
                    },
                onNext = {
                    if (it.isValid()) {
                        AnalyticalService.trackEvent(
                            MetricType.PROMO_CODE_SALE_TRY.value,
                            "true",
                            checkedActivationCode
                        )
                        _setError.postValue(null)
                        _showCheckPromoCodeResult.postValue(true)
                        _setNextButtonEnabled.postValue(true)
                    } else {
                        AnalyticalService.trackEvent(
                            MetricType.PROMO_CODE_SALE_TRY.value,
                            "false",
                            checkedActivationCode
                        )
                        // Clearing here keeps acceptPromoCode from handing on a code that was
                        // rejected.
                        checkedActivationCode = ""
                        _setError.postValue(it.message)
                        _showCheckPromoCodeResult.postValue(false)
                        _setNextButtonEnabled.postValue(false)
                    }
                },
                onError = {
                    checkedActivationCode = ""
                    _setError.postValue(it.message)
                    _showCheckPromoCodeResult.postValue(false)
                    _setNextButtonEnabled.postValue(false)
                })
        }
    }

    // Without full product purchase data the code is checked as an order promo code
    private fun checkPromoCodeSingle(code: String): Flow<DiscountCoupon> {
        // All three must be non-null. For example, productId and bankCardId set with emcIds null
        // falls back to the order check.
        return if (productId != null && bankCardId != null && emcIds != null) {
            shopInteractor.checkPromoCodeForBuyProduct(
                code,
                productId,
                emcIds,
                bankCardId
            )
        } else {
            ordersInteractor.checkPromoCodeForOrder(code)
        }
    }

}
