/*
 * Drives a language-picker popup: it loads the language list, filters it by a search phrase and
 * turns each language into a list widget whose click starts a switch. A switch records the code in
 * the user session, then combines the server translations for that code with the partner support
 * emails, phones and socials and stores the contacts in the session. A loader flag is shown while
 * that runs. Afterwards the chosen title is published, the session's language-changed signal fires
 * and the screen is asked to close, and errors appear as a snackbar.
 */
package ru.velnevan.app.ui.select_language

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Language
import ru.velnevan.domain.interactor.locale.LocaleInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.languages.LanguagesItemWidget

class SelectLanguagePopupViewModel(
    private val userSession: UserSession,
    private val localeInteractor: LocaleInteractor,
    private val translationInteractor: TranslationInteractor,
    private val partnersInteractor: PartnersInteractor,
    private val dialogsManager: DialogsManager,
    private val languageToPresModelMapper: LanguageToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading and becomes Content once a filtered list arrives.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _onLanguageSelected = MutableLiveData<String>()
    val onLanguageSelected: LiveData<String> = _onLanguageSelected

    private val _setChangeLanguageLoaderVisibility = MutableLiveData(false)
    val setChangeLanguageLoaderVisibility: LiveData<Boolean> = _setChangeLanguageLoaderVisibility

    fun changeSearchPhrase(newSearchPhrase: String) {
        // Repeating the current phrase skips a reload.
        if (searchPhrase == newSearchPhrase) return
        searchPhrase = newSearchPhrase
        refreshLanguages()
    }

    private fun refreshLanguages() {
        viewModelScope.launch {
            // Each emission of the language list is stripped of nulls, filtered case-insensitively
            // by name and mapped to widgets. An empty phrase keeps every language, because any
            // name contains the empty string.
            flowHandler(
                localeInteractor.getLanguages()
                    .map { it.orEmpty().filterNotNull().filter { language -> language.name.contains(searchPhrase, ignoreCase = true) } }
                    .map { mapData(it) }
            ) { list ->
                _screenState.postValue(ScreenState.Content(list))
            }
        }
    }

    /**
     * Declared above the init block, so it already holds the empty string when the first load
     * runs.
     */
    private var searchPhrase = ""
    /**
     * Holds the clicked item's title until the switch finishes, when it is posted to
     * onLanguageSelected.
     */
    private var languageSelect = ""

    private fun mapData(languages: List<Language>): List<WidgetItem> {
        return languages.mapIndexed { index, language ->
            val currentLanguageCode = userSession.selectedLanguage
            // Flags only the final item, for example index 2 of 3 languages.
            val lastItem = (languages.size - 1) == index
            val pres = languageToPresModelMapper.map(language, currentLanguageCode, lastItem)
            pres.onClick = {
                languageSelect = it.title
                onLanguageSelected(it.code)
            }
            LanguagesItemWidget(pres)
        }
    }

    private fun onLanguageSelected(code: String) {
        _setChangeLanguageLoaderVisibility.postValue(true)
        // The session code is updated before the request starts.
        userSession.changeSelectedLanguage(code)

        viewModelScope.launch {
            // combine emits only after all four flows have emitted. The translation value is
            // ignored and only the partner contacts are kept.
            flowHandler(combine(
                translationInteractor.getTranslationsFromServer(code),
                partnersInteractor.supportEmails,
                partnersInteractor.supportPhones,
                partnersInteractor.supportSocials
            ) { _, emails, phones, socials ->
                userSession.supportEmails = emails
                userSession.supportPhones = phones
                userSession.supportSocials = socials
            }.onCompletion {
                // Hide the loader whether loading succeeded or failed
                _setChangeLanguageLoaderVisibility.postValue(false)
            }, {
                // The second callback publishes the title, fires the change signal and closes the
                // popup, while the third shows the error as a snackbar.
                _onLanguageSelected.postValue(languageSelect)
                languageChanged()
                _screenEvent.postValue(ScreenEvent.CloseScreen)
            }) {
                dialogsManager.showThrowableSnackbar(it)
            }
        }
    }

    private fun languageChanged() {
        viewModelScope.launch {
            // emit suspends, so it runs in its own coroutine.
            userSession.onLanguageChanged.emit(Unit)
        }
    }

    init {
        refreshLanguages()
    }
}
