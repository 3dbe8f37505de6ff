/*
 * Gathers the fields of a new medical card into one mutable CreateMedcard and mirrors the chosen
 * values into LiveData for the screen. Text fields come from direct change callbacks. Photo,
 * birthday, sex and relationship come from a picker or popups shown through the screens manager,
 * and their callbacks write back into the same object. Every change recomputes whether the ready
 * button is enabled. sendConfirmation then emits the collected object as a screen event.
 */
package ru.velnevan.app.ui.create_medcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.File
import org.joda.time.LocalDate
import ru.velnevan.app.managers.photo_picker.PhotoPicker
import ru.velnevan.app.ui.create_medcard.sex.SexPopup
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.date_picker.DatePickerPopup
import ru.velnevan.app.ui.select_relationships.SelectRelationshipsPopup
import ru.velnevan.base.screens_manager.ScreensManager
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager

class CreateMedcardViewModel(
    private val photoPicker: PhotoPicker,
    private val screensManager: ScreensManager,
    private val translationInteractor: TranslationInteractor,
    private val dateTimeFormatter: DateTimeFormatterManager
) : ViewModel() {

    /**
     * This is the single instance every callback edits, and it is the one handed to the Confirm
     * event; no copy is made here.
     */
    private var createMedcardData = CreateMedcard()

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    /**
     * The initial null and empty strings mean nothing has been chosen yet, so the screen starts
     * blank and the ready button disabled.
     */
    private val _emcPhoto = MutableLiveData<File?>(null)
    val emcPhoto: LiveData<File?> = _emcPhoto

    private val _readyButtonEnabled = MutableLiveData(false)
    val readyButtonEnabled: LiveData<Boolean> = _readyButtonEnabled

    private val _birthdayDate = MutableLiveData("")
    val birthdayDate: LiveData<String> = _birthdayDate

    private val _gender = MutableLiveData("")
    val gender: LiveData<String> = _gender

    private val _relationships = MutableLiveData("")
    val relationships: LiveData<String> = _relationships

    fun changePhoto() {
        // The same file is stored in the card data and exposed for preview, but the photo is not
        // part of the readiness check.
        photoPicker.pickPhoto {
            createMedcardData.photo = it
            _emcPhoto.value = it
            refreshReadyButtonEnabledState()
        }
    }

    fun onSurnameChanged(surname: String) {
        createMedcardData.surname = surname
        refreshReadyButtonEnabledState()
    }

    fun onNameChanged(name: String) {
        createMedcardData.name = name
        refreshReadyButtonEnabledState()
    }

    fun onLastNameChanged(lastName: String) {
        createMedcardData.lastName = lastName
        refreshReadyButtonEnabledState()
    }

    fun onSelectBirthdayClicked() {
        // Dates can be chosen from exactly 100 years before today up to today, and the picker
        // opens at the birthday already chosen, if any.
        val popup =
            DatePickerPopup.newInstance(
                translationInteractor.findTranslationInCache("select.birthday.title"),
                translationInteractor.findTranslationInCache("birthday.select.button"),
                DatePicker(
                    LocalDate.now().minusYears(100),
                    LocalDate.now(),
                    createMedcardData.birthday
                )
            )
        popup.onDateSelected = {
            createMedcardData.birthday = it
            _birthdayDate.value = dateTimeFormatter.toHumanReadableFormat(it, true)
            refreshReadyButtonEnabledState()
        }
        screensManager.showScreen(popup)
    }

    fun onSelectGenderClicked() {
        val popup = SexPopup()
        popup.onSexSelected = {
            createMedcardData.sex = it
            _gender.value = it.title
            // The available relationships depend on the sex, so the previous choice is reset
            _relationships.value = ""
            createMedcardData.relationship = null
            refreshReadyButtonEnabledState()
        }
        screensManager.showScreen(popup)
    }

    fun onSelectRelationshipsClicked() {
        // Before a sex is chosen, this passes a null code to the popup.
        val popup = SelectRelationshipsPopup.newInstance(createMedcardData.sex?.code)
        popup.onRelationshipSelected = {
            createMedcardData.relationship = it
            _relationships.value = it.name
            refreshReadyButtonEnabledState()
        }
        screensManager.showScreen(popup)
    }

    fun onAddressChanged(address: String) {
        createMedcardData.address = address
        refreshReadyButtonEnabledState()
    }

    private fun refreshReadyButtonEnabledState() {
        // setValue must run on the main thread, so the picker and popup callbacks that reach here
        // are expected to run there.
        _readyButtonEnabled.value = isReadyForCreate()
    }

    fun sendConfirmation() {
        // postValue can be called from any thread, but if several posts arrive before dispatch,
        // only the last is delivered.
        _screenEvent.postValue(ScreenEvent.Confirm(createMedcardData))
    }

    private fun isReadyForCreate(): Boolean {
        // The last name and photo are optional. For example, surname "Ivanov" with name " " fails
        // isNotBlank, so the button stays disabled.
        return createMedcardData.surname.isNotBlank()
                && createMedcardData.name.isNotBlank()
                && createMedcardData.birthday != null
                && createMedcardData.relationship != null
                && createMedcardData.sex != null
                && createMedcardData.address.isNotBlank()
    }
}
