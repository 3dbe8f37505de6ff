/*
 * Keeps the about-us screen state as LiveData, which starts as Loading, and begins loading as soon
 * as the view model is created. Each item from the interactor's infoAboutUs flow becomes Content
 * with its description, and flowHandler's error callback posts Error.
 */
package ru.velnevan.app.ui.about_us

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.domain.interactor.partners.PartnersInteractor

class AboutUsViewModel(
    private val partnersInteractor: PartnersInteractor
) : ViewModel() {
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        loadInfoAboutUs()
    }

    /**
     * Called from init and on retry; it never posts Loading itself, because the screen swaps its
     * own views before retrying.
     */
    fun loadInfoAboutUs() {
        viewModelScope.launch {
            flowHandler(
                partnersInteractor
                    .infoAboutUs
                    .map { ScreenState.Content(it.description) },
                { _screenState.postValue(it) },
                { _screenState.postValue(ScreenState.Error) }
            )
        }
    }
}
