package ru.velnevan.app.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.interactor.user.UserInteractor

class NotificationsViewModel(
    internal val notificationsToPresModelMapper: NotificationsToPresModelMapper,
    private val translationInteractor: TranslationInteractor,
    private val userSession: UserSession,
    private val userInteractor: UserInteractor
) : ViewModel() {
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _screenEvents = MutableLiveData<ScreenEvent>()
    val screenEvents: LiveData<ScreenEvent> = _screenEvents

    init {
        if (userSession.isAuthorized) {
            loadNotifications()
        } else {
            subscribeOnAuthorizationComplete()

            _screenEvents.postValue(
                ScreenEvent.AuthorizationRequired(
                    translationInteractor
                        .findTranslationInCache("authorize.suggest.notifications.text")
                )
            )
        }
    }

    fun loadNotifications() {
        viewModelScope.launch {
            // Unread notifications are marked as read as soon as they are loaded
            val flow = flow {
                userInteractor.loadedNotifications().collect { notifications ->
                    markNotificationsAsRead(notifications.filter { !it.isRead })
                    val uiItems = notificationsToPresModelMapper.map(notifications)
                    emit(uiItems)
                }
            }

            flowHandler(
                this,
                flow,
                onNext = { items -> _screenState.postValue(ScreenState.Content(items)) },
                onError = { _screenState.postValue(ScreenState.Error) }
            )
        }
    }

    private fun markNotificationsAsRead(notifications: List<Notification>) {
        if (notifications.isEmpty()) {
            return
        }

        viewModelScope.launch {
            flowHandler(
                this,
                userInteractor.notificationsAsRead(notifications.map { it.id }),
            )
        }
    }

    private fun subscribeOnAuthorizationComplete() {
        viewModelScope.launch {
            flowHandler(
                this,
                userSession.onUserLoggedMutableSharedFlow,
                onNext = { loadNotifications() }
            )
        }
    }
}
