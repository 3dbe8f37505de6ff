/*
 * Loads the current timezone together with the full timezone list, keeps both, and publishes the
 * entries whose names match the search phrase as title widgets in screenState. A click on a widget
 * saves that timezone by id and shows the loader while saving. On success it records a switch
 * event and posts CloseScreen; on failure it shows a snackbar.
 */
package ru.velnevan.app.ui.select_timezone_region

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.domain.interactor.timezone.TimezoneInterceptor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.text_title.TitleItemWidget

class SelectTimezoneRegionViewModel(
	private val timezoneInterceptor: TimezoneInterceptor,
	private val dialogsManager: DialogsManager,
	private val timezoneRegionMapper: TimezoneToTimezoneItemPresModelMapper
) : ViewModel() {

	/**
	 * Starts as Loading; later refreshes post only Content or Error.
	 */
	private val _screenState: MutableLiveData<ScreenState> = MutableLiveData(
		ScreenState.Loading
	)
	val screenState: LiveData<ScreenState> get() = _screenState
	private val _screenEvent: MutableLiveData<ScreenEvent> = MutableLiveData()
	val screenEvent: LiveData<ScreenEvent> get() = _screenEvent
	private val _setLoaderVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
	val setLoaderVisibility: LiveData<Boolean> get() = _setLoaderVisibility

	/**
	 * Unfiltered copy of the last loaded list, used to find the chosen timezone for analytics.
	 */
	private val timezoneList = mutableListOf<Timezone>()
	private var searchPhrase: String = ""
	private var currentTimezone: Timezone? = null

	init {
		refreshTimezones()
	}

	/**
	 * Изменяет фразу поиска таймзоны. Игнорирует установку текущей фразы поиска.
	 * @param newSearchPhrase Новая фраза поиска таймзоны
	 */
	fun changeSearchPhrase(newSearchPhrase: String) {
		// Skips a reload when the phrase has not changed.
		if (searchPhrase == newSearchPhrase) return
		searchPhrase = newSearchPhrase
		refreshTimezones()
	}

	/**
	 * Обновляет список таймзон с учётом установленной фразы поиска.
	 */
	fun refreshTimezones() {
		viewModelScope.launch {
			// Emits again whenever either source emits, pairing the newest value of each.
			combine(
				timezoneInterceptor.getCurrentTimezone(),
				timezoneInterceptor.getAll(),
			) { timezone, data ->
				timezoneList.clear()
				timezoneList.addAll(data.orEmpty())
				currentTimezone = timezone
				// Case-insensitive substring match: the phrase "mos" keeps "Moscow".
				mapData(data.orEmpty().filter {
					it.name.contains(searchPhrase, true)
				})
			}.flowHandler(
				onSuccess = { data ->
					_screenState.postValue(ScreenState.Content(items = data))
				},
				onError = {
					_screenState.postValue(ScreenState.Error)
				}
			)
		}
	}

	/**
	 * Преобразовывает список таймзон в список виджетов.
	 */
	private fun mapData(regions: List<Timezone>): List<WidgetItem> {
		val data = mutableListOf<WidgetItem>()
		for (index in regions.indices) {
			// Marks only the final item as last; with three regions, that is index 2.
			val timezone = timezoneRegionMapper.map(regions[index], regions.size - 1 == index)
			// Items without an id ignore clicks.
			timezone.onClick = { model -> model.id?.let { id -> onTimezoneSelect(id) } }
			data.add(TitleItemWidget(timezone))
		}
		return data
	}

	/**
	 * Сохраняет новую таймзону.
	 */
	private fun onTimezoneSelect(id: Long) {
		_setLoaderVisibility.postValue(true)
		viewModelScope.launch {
			timezoneInterceptor.setCurrentTimezone(id = id).onCompletion {
				// Runs on success, failure or cancellation, so the loader shown above is hidden in
				// each case.
				_setLoaderVisibility.postValue(false)
			}.flowHandler(
				onSuccess = {
					AnalyticalService.trackEvent(
						eventName = MetricType.TIMEZONE_SWITCH.value,
						eventKey = currentTimezone?.timezone.toString(),
						eventContent = timezoneList.firstOrNull { it.id == id }?.timezone.toString()
					)
					_screenEvent.postValue(ScreenEvent.CloseScreen)
				},
				onError = { dialogsManager.showThrowableSnackbar(it) }
			)
		}
	}

}
