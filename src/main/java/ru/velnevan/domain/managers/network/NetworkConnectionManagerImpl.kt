/*
 * Turns Android connectivity callbacks into two Boolean shared flows, one for ordinary networks
 * and one for VPN networks. The lifecycle observer registers both callbacks on ON_CREATE and
 * unregisters them on ON_DESTROY, so the callbacks only run while it is attached to a lifecycle.
 * Each callback event is emitted from a coroutine launched through CoroutineInteractor.
 * isConnectedToNetwork skips the flows and queries the active network on demand.
 */
package ru.velnevan.domain.managers.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import ru.velnevan.base.coroutine.CoroutineInteractor

class NetworkConnectionManagerImpl(
    private val context: Context
) : NetworkConnectionManager, CoroutineInteractor() {

    /**
     * No replay or buffer: a collector sees only values emitted while it is collecting, and a
     * value emitted with no subscribers is dropped.
     */
    private val _networkConnectionSharedFlow = MutableSharedFlow<Boolean>()
    override val networkConnectionSharedFlow: SharedFlow<Boolean> = _networkConnectionSharedFlow

    /**
     * Exposed as mutable, so code outside this class can also emit into it.
     */
    override val vpnConnectionSharedFlow = MutableSharedFlow<Boolean>()

    private fun setNetwork(value: Boolean) {
        // emit is a suspend call and the connectivity callbacks are plain functions, so each value
        // is sent from its own launched coroutine.
        launch {
            _networkConnectionSharedFlow.emit(value)
        }
    }

    private fun setVpnConnection(value: Boolean) {
        launch {
            vpnConnectionSharedFlow.emit(value)
        }
    }

    /**
     * Every event other than ON_CREATE and ON_DESTROY is ignored.
     */
    override val lifecycleNetworkConnectionServiceObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) {
            startNetworkObservation()
            startVpnObservation()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancelNetworkObservation()
            cancelVpnObservation()
        }
    }

    override fun isConnectedToNetwork(): Boolean {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityService.activeNetwork
        val capabilities = connectivityService.getNetworkCapabilities(activeNetwork)
        // For example, an active Wi-Fi network gives true, while no active network (null
        // capabilities) or a network with only a VPN transport gives false.
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }

    /**
     * Reports true when a network matching the default request appears and false when one is lost,
     * one event per network.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            setNetwork(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            setNetwork(false)
        }
    }

    private fun startNetworkObservation() {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The default request excludes VPN networks, which vpnCallback tracks separately.
        connectivityService?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )

    }

    private fun cancelNetworkObservation() {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Unregistering needs the same callback instance that was registered in
        // startNetworkObservation.
        connectivityService?.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Registered only with the VPN-only request in startVpnObservation, so its events concern VPN
     * networks.
     */
    private val vpnCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            setVpnConnection(true)
        }

        override fun onLost(network: Network) {
            setVpnConnection(false)
        }
    }

    private fun startVpnObservation() {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Only VPN networks match: the default NOT_VPN capability is dropped from the request
        connectivityService?.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build(),
            vpnCallback
        )
    }

    private fun cancelVpnObservation() {
        val connectivityService =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return
        // Reached only when the service lookup succeeded; otherwise the method has already
        // returned.
        connectivityService.unregisterNetworkCallback(vpnCallback)
    }

}
