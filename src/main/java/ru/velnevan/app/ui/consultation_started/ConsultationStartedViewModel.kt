/*
 * Loads the consultation for one order as soon as it is created, maps it into a presentation
 * model, and exposes screen state, one-off screen events and two consent flags through LiveData.
 * The raw details are kept in loadedConsultation, because the later actions need them.
 * showAgreements asks the screen to show the consent document. openChat first accepts that
 * document when the consultation is today and not yet accepted, then asks the screen to open the
 * chat. Whenever the consent flag changes, its new value is posted to showAcceptConfirm, and
 * changeConsent posts it to toggleAcceptAgreements.
 */
package ru.velnevan.app.ui.consultation_started

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.map
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.document.DocumentInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

internal class ConsultationStartedViewModel(
    private val orderId: Long,
    private val dialogsManager: DialogsManager,
    private val userInteractor: UserInteractor,
    private val documentInteractor: DocumentInteractor,
    private val translationInteractor: TranslationInteractor,
    private val consultationStartedToPresModelMapper: ConsultationStartedToPresModelMapper
) : ViewModel() {
    /**
     * Set inside the mapping step, so it is filled before onSuccess runs; while it or its
     * documentPublicId is null, showAgreements and openChat do nothing.
     */
    private var loadedConsultation: ConsultationDetails? = null

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvent = MutableLiveData<ScreenEvent>()
    val screenEvent: LiveData<ScreenEvent> = _screenEvent

    private val _showAcceptConfirm = MutableLiveData<Boolean>(true)
    val showAcceptConfirm: LiveData<Boolean> = _showAcceptConfirm

    private val _toggleAcceptAgreements = MutableLiveData<Boolean>(true)
    val toggleAcceptAgreements: LiveData<Boolean> = _toggleAcceptAgreements

    /**
     * Starts as true, the same as both LiveData flags, until the loaded consultation overwrites
     * it.
     */
    private var isAccept: Boolean = true

    // Consent flag; every change is also published to showAcceptConfirm
    var value: Boolean
        get() = isAccept
        set(value) {
            isAccept = value
            _showAcceptConfirm.postValue(this.value)
        }

    init {
        loadConsultation()
    }

    /**
     * The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    private fun loadConsultation() {
        viewModelScope.launch {
            val flow = userInteractor.getConsultationDetails(orderId).map {
                loadedConsultation = it
                consultationStartedToPresModelMapper.map(it)
            }
            // On success, the content is posted first and the consent flag is then seeded from the
            // model; changeConsent(false) republishes that flag without flipping it. For example,
            // if userIdsAccepted is false, both showAcceptConfirm and toggleAcceptAgreements
            // become false.
            flowHandler(
                scope = this,
                flow = flow,
                onSuccess = {
                    _screenState.postValue(
                        ScreenState.Content(
                            item = it
                        )
                    )
                    value = it.userIdsAccepted
                    changeConsent(false)
                },
                onError = {
                    dialogsManager.showThrowableSnackbar(it)
                }
            )
        }
    }

    fun showAgreements() {
        if (loadedConsultation?.documentPublicId != null) {
            val docId = loadedConsultation?.documentPublicId ?: ""
            // The document title comes from the translation cache by key, not from the
            // consultation itself.
            val docName =
                translationInteractor.findTranslationInCache("confirmation.of.consent.title")
            _screenEvent.postValue(ScreenEvent.DocumentDetails(docId, docName))
        }
    }

    fun openChat() {
        if (loadedConsultation?.documentPublicId != null) {
            // Loading is posted before either branch, so the screen waits for the Chat event.
            _screenState.postValue(ScreenState.Loading)
            // Acceptance is sent only for a consultation that is today and not yet accepted. For
            // example, today with userIdsAccepted false calls acceptDocument and opens the chat
            // once it succeeds, while an already accepted one opens the chat directly.
            if (loadedConsultation?.isToday() == true && loadedConsultation?.userIdsAccepted == false) {
                viewModelScope.launch {
                    val flow = documentInteractor.acceptDocument(
                        loadedConsultation?.documentPublicId ?: "",
                        loadedConsultation?.id ?: 0
                    )
                    flowHandler(
                        scope = this,
                        flow = flow,
                        onSuccess = {
                            showChat()
                        },
                        onError = {
                            dialogsManager.showThrowableSnackbar(it)
                        })
                }
            } else {
                showChat()
            }
        }
    }

    private fun showChat() {
        // If the consultation is missing, 0 is sent for both the chat id and the consultation id.
        _screenEvent.postValue(
            ScreenEvent.Chat(
                loadedConsultation?.chatId ?: 0,
                  loadedConsultation?.id ?: 0
            )
        )
    }

    /**
     * With true, the flag is flipped, which also posts showAcceptConfirm, and then the result is
     * posted to toggleAcceptAgreements. For example, if isAccept is true, both flags become false.
     * With false, only the current value is republished.
     */
    fun changeConsent(isChanged: Boolean) {
        if (isChanged) {
            value = !value
        }

        _toggleAcceptAgreements.postValue(isAccept)
    }


}
