/*
 * Declares a disposable source of connection state: shared flows for general and VPN connectivity,
 * a lifecycle observer that drives observation, and a direct current-connection check.
 */
package ru.velnevan.domain.managers.network

import androidx.lifecycle.LifecycleEventObserver

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.base.coroutine.Disposable

interface NetworkConnectionManager : Disposable {

    val networkConnectionSharedFlow: SharedFlow<Boolean>
    val vpnConnectionSharedFlow: MutableSharedFlow<Boolean>
    val lifecycleNetworkConnectionServiceObserver: LifecycleEventObserver

    fun isConnectedToNetwork(): Boolean
}
