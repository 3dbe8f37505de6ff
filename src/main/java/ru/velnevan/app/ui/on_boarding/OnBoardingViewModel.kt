/*
 * Loads onboarding banners once, when the view model is created. Each emitted value is mapped to
 * page presentation models and published through a read-only LiveData for the screen to observe.
 */
package ru.velnevan.app.ui.on_boarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.on_boarding.OnBoardingInteractor

class OnBoardingViewModel(
    private val onBoardingInteractor: OnBoardingInteractor,
    internal val onBoardingBannerToPresModelMapper: OnBoardingBannerToPresModelMapper
) : ViewModel() {

    private val _banners = MutableLiveData<List<OnBoardingPagePresModel>>()
    val banners: LiveData<List<OnBoardingPagePresModel>>
        get() = _banners


    init {
        loadOnBoardings()
    }

    private fun loadOnBoardings() {
        viewModelScope.launch {
            // Mapping runs inside the flow, so each emission is converted before flowHandler sees
            // it. postValue lets the update arrive from a non-main thread.
            val flow = onBoardingInteractor.getOnBoardingBanners().map {
                onBoardingBannerToPresModelMapper.map(it)
            }
            flowHandler(flow, {
                _banners.postValue(it)
            })
        }

    }
}
