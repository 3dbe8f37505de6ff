/*
 * Shows the available hosts in a debug picker, marks the current one, and switches host when an
 * item is clicked. The init block maps the host list once and publishes it as Content. Each item's
 * click handler is changeHost, which acts only when the chosen host differs from the current one:
 * it switches the host, removes the PIN code, then logs the user out.
 */
package ru.velnevan.app.ui.select_host

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.domain.managers.pin_code.PinCodeManager
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.host.HostItemWidget
import ru.velnevan.widgets.host.HostPresModel

class SelectHostDebugViewModel(
    private val hostsManager: HostsManager,
    private val pinCodeManager: PinCodeManager,
    private val userSession: UserSession
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    init {
        // postValue delivers the value later on the main thread, so observers can briefly see the
        // initial Loading state before Content.
        _screenState.postValue(ScreenState.Content(mapData()))
    }

    private fun mapData(): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>()
        val currentHost = hostsManager.getCurrentHost()
        hostsManager.getAllHosts()
            .map { HostPresModel(it, it == currentHost) }
            .forEach {
                it.onClick = ::changeHost
                items.add(HostItemWidget(it))
            }
        return items
    }

    private fun changeHost(newHost: String) {
        if (newHost != hostsManager.getCurrentHost()) {
            hostsManager.changeCurrentHost(newHost)
            pinCodeManager.removePinCode()
            userSession.logout()
        }
    }

}
