/*
 * Holds the main screen's tab state as LiveData: badge flags for the notes and chat tabs, tab bar
 * visibility, chat and shop tab visibility seeded from UserSession, and the menu item to select.
 * On creation it collects domain flows in viewModelScope, and each event posts into one of these
 * LiveData. Menu clicks clear badges and record in UserSession whether chat is open, and checkChat
 * later reads that flag.
 */
package ru.velnevan.app.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.velnevan.app.services.device_timezone.DeviceTimezoneService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.assistant.AssistantInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.user.UserInteractor
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu

class MainViewModel(
    private val mainScreenNavigateManager: MainScreenNavigateManager,
    private val userSession: UserSession,
    private val shopInteractor: ShopInteractor,
    private val userInteractor: UserInteractor,
    deviceTimezoneService: DeviceTimezoneService,
    private val assistantInteractor: AssistantInteractor
): ViewModel() {
    /**
     * Badge flag for the notes tab, set true by appointment-state events and cleared when that tab
     * is clicked.
     */
    private val _notificationMyNotes = MutableLiveData(false)
    val notificationMyNotes: LiveData<Boolean> = _notificationMyNotes

    private val _notificationChat = MutableLiveData(false)
    val notificationChat: LiveData<Boolean> = _notificationChat

    private val _upDatePageAdapter = MutableLiveData(false)
    val upDatePageAdapter: LiveData<Boolean> = _upDatePageAdapter

    private val _tabBarVisibility = MutableLiveData(true)
    val tabBarVisibility: LiveData<Boolean> = _tabBarVisibility

    private val _chatTabVisibility = MutableLiveData(userSession.isChatAvailable)
    val chatTabVisibility: LiveData<Boolean> = _chatTabVisibility

    /**
     * Starts from the session flag, and after that only an empty-products event changes it, always
     * to false.
     */
    private val _shopTabVisibility = MutableLiveData(userSession.isShopAvailable)
    val shopTabVisibility: LiveData<Boolean> = _shopTabVisibility

    private val _selectedMenu = MutableLiveData<Menu>()
    val selectedMenu: LiveData<Menu> = _selectedMenu

    /**
     * The badge subscriptions and the timezone check need an authorized session, while the menu
     * and shop subscriptions also run for guests.
     */
    init {
        if (userSession.isAuthorized) {
            subscribeOnChangeAppointmentState()
            subscribeOnMessageAssistantState()
            deviceTimezoneService.checkTimezone()
        }

        subscriptionsMenuChanged()
        subscriptionShowShopIsProductEmpty()
    }

    fun onMenuClicked(menu: Menu) {
        when (menu) {
            Menu.MY_NOTES -> {
                _notificationMyNotes.postValue(false)
            }

            // Opening chat clears its badge and marks chat as open in the session, which enables
            // checkChat.
            Menu.CHAT -> {
                _notificationChat.postValue(false)
                setChatOpen(true)
            }

            else -> {
                setChatOpen(false)
            }
        }
    }

    private fun setChatOpen(value: Boolean) {
        userSession.chatOpen = value
    }

    /**
     * Hides the tab bar while something is visible in the open chat: visible = true gives
     * tabBarVisibility false. When chat is not open the call does nothing. It uses setValue, so it
     * must run on the main thread.
     */
    fun checkChat(visible: Boolean) {
        if(userSession.chatOpen) {
            _tabBarVisibility.value = !visible
        }
    }

    /**
     * postValue is used because the flow collector may emit off the main thread.
     */
    private fun subscribeOnChangeAppointmentState() {
        viewModelScope.launch {
            flowHandler(userInteractor.onChangeAppointmentState) {
                _notificationMyNotes.postValue(true)
            }
        }
    }

    private fun subscribeOnMessageAssistantState() {
        viewModelScope.launch {
            flowHandler(assistantInteractor.onAssistantExistenceChanged) {
                _notificationChat.postValue(true)
            }
        }
    }

    /**
     * Forwards each menu-change event from the navigate manager as the menu to select.
     */
    private fun subscriptionsMenuChanged() {
        viewModelScope.launch {
            flowHandler(mainScreenNavigateManager.onMainScreenMenuChangedSharedFlow) {
                _selectedMenu.postValue(it.menu)
            }
        }
    }

    private fun subscriptionShowShopIsProductEmpty() {
        viewModelScope.launch {
            flowHandler(shopInteractor.onProductsEmpty) {
                _shopTabVisibility.postValue(false)
            }
        }
    }
}
