/*
 * Loads countries through the interactor, keeps a copy in countriesList, and publishes a filtered
 * list of widgets as ScreenState.Content; the state starts as Loading. A change of search phrase
 * re-filters the cached list without reloading. Clicking an item looks its id up in the cache and
 * posts that Country to onCountrySelected.
 */
package ru.velnevan.app.ui.select_country

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Country
import ru.velnevan.domain.interactor.CountriesInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.countries.CountryItemWidget

class SelectCountryViewModel(
    private val countriesInteractor: CountriesInteractor,
    private val countryToPresModelMapper: CountryToPresModelMapper,
) : ViewModel() {
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onCountrySelected = MutableLiveData<Country>()
    val onCountrySelected: LiveData<Country> = _onCountrySelected

    private var searchPhrase = ""
    private val countriesList = mutableListOf<Country>()

    init {
        loadedContent()
    }

    fun changeSearchPhrase(newSearchPhrase: String) {
        // An unchanged phrase returns early, so identical content is not posted again.
        if (searchPhrase == newSearchPhrase) {
            return
        }
        searchPhrase = newSearchPhrase
        refreshCountries()
    }

    private fun loadedContent() {
        viewModelScope.launch {
            flowHandler(countriesInteractor.getCountries().map { countries ->
                // Cache the loaded list so the search filter can work on it
                countriesList.clear()
                countriesList.addAll(countries)
                countries
            }) { _ ->
                refreshCountries()
            }
        }
    }

    private fun refreshCountries() {
        // A null name or code counts as empty. An empty phrase matches every country, because any
        // string contains "". For example, the phrase "ru" matches the name "Peru" or the code
        // "RU".
        val countries = countriesList.filter { country ->
            country.name.orEmpty().contains(searchPhrase, ignoreCase = true) ||
                country.code.orEmpty().contains(searchPhrase, ignoreCase = true)
        }
        // postValue can be called from any thread; if several values are posted quickly, observers
        // may see only the last one.
        _screenState.postValue(ScreenState.Content(mapData(countries)))
    }

    private fun mapData(countries: List<Country>): List<WidgetItem> {
        val uiList = mutableListOf<WidgetItem>()

        countries.takeIf { it.isNotEmpty() }.orEmpty().forEach { country ->
            val presModel = countryToPresModelMapper.map(country)
            // Each item's click handler passes the clicked model's id back to the view model,
            // which then finds the matching Country.
            presModel.onClick = { countryPres ->
                onCitySelected(countryPres.id)
            }
            uiList.add(CountryItemWidget(presModel))
        }
        return uiList
    }

    private fun onCitySelected(id: Long) {
        // An id that is not in the cache posts nothing.
        val country = countriesList.firstOrNull { it.id == id }
        country?.let { _onCountrySelected.postValue(it) }
    }
}
