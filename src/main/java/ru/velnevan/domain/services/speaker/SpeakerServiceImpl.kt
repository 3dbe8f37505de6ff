/*
 * Routes call audio between the loudspeaker, a wired headset and a Bluetooth headset through
 * AudioManager, reacting to plug and Bluetooth broadcasts. The lifecycle observer registers both
 * receivers and asks for the headset profile proxy on ON_CREATE, and it unregisters the receivers
 * on ON_DESTROY. No broadcast reaches the service until that observer is added to a lifecycle.
 * Every receiver path ends in enable. That call stores the wanted speaker flag in enableSound and
 * then reapplies SCO, the audio mode and the speakerphone from the current headset state.
 */
package ru.velnevan.domain.services.speaker

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothProfile.ServiceListener
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import ru.velnevan.utils.getAudioManager
import ru.velnevan.utils.logD

/**
 * The same context registers and unregisters the receivers and reaches the audio service, so it
 * has to stay valid until ON_DESTROY.
 */
class SpeakerServiceImpl(
    private val context: Context,
) : SpeakerService {

    companion object {

        private const val TAG = "SpeakerService"


        /**
         * Состояние неизвестно
         **/
        private const val STATE_UNKNOWN = -1

        /**
         * Вышел из состояния подключения
         **/
        private const val STATE_UNPLUGGED = 0

        /**
         * Подключен к устройству
         **/
        private const val STATE_PLUGGED = 1

        /**
         * Состояние из интента
         **/
        private const val EXTRA_STATE = "state"
    }

    /**
     * The wanted speaker state, which starts as true. It decides the speakerphone and the audio
     * mode only when no headset is connected, because a connected headset forces the speaker off.
     */
    private var enableSound: Boolean = true

    /**
     * Used only to request the headset profile proxy; isBluetoothHeadsetConnected looks up its own
     * manager each time.
     */
    private val bluetoothManager: BluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    /**
     * Receives ACTION_HEADSET_PLUG. Plugging a wired headset in (state 1) turns the speaker wish
     * off and unplugging it (state 0) turns it back on. An intent without the extra yields
     * STATE_UNKNOWN and changes nothing.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(EXTRA_STATE, STATE_UNKNOWN)) {
                STATE_UNPLUGGED -> {
                    enable(true)
                }
                STATE_PLUGGED -> {
                    enable(false)
                }
            }
        }
    }
    /**
     * Every recognised Bluetooth state calls enable(true), so any headset or adapter change
     * re-evaluates routing with the speaker wish set. isSpeakerphoneOn still keeps the speaker off
     * while a headset is connected.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    // An intent without the extra defaults to STATE_DISCONNECTED, which also leads
                    // to enable(true).
                    when (intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_DISCONNECTED
                    )) {
                        BluetoothHeadset.STATE_DISCONNECTED -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_CONNECTING -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_CONNECTED -> {
                            enable(true)
                        }
                    }
                }
                BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED -> {
                    when (intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE,
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED
                    )) {
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_AUDIO_CONNECTING -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_AUDIO_CONNECTED -> {
                            enable(true)
                        }
                    }
                }
                // Reads the headset EXTRA_STATE key with BluetoothAdapter.ERROR as the default,
                // and values matching neither compared constant are ignored.
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )) {
                        BluetoothHeadset.STATE_DISCONNECTED -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_CONNECTED -> {
                            enable(true)
                        }
                    }
                }
                else -> {
                    // Any other action delivered to this receiver is treated the same way as the
                    // adapter change above.
                    when (intent.getIntExtra(
                        BluetoothHeadset.EXTRA_STATE,
                        BluetoothAdapter.ERROR
                    )) {
                        BluetoothHeadset.STATE_DISCONNECTED -> {
                            enable(true)
                        }
                        BluetoothHeadset.STATE_CONNECTED -> {
                            enable(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the loss of the headset profile service changes routing; the proxy handed to
     * onServiceConnected is not stored.
     */
    private val listenerBluetooth: ServiceListener = object : ServiceListener {
        override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
            logD(TAG, "Bluetooth Connected")
        }

        override fun onServiceDisconnected(profile: Int) {
            enable(true)
            logD(TAG, "Bluetooth Disconnected")
        }
    }

    override val lifecycleSpeakerServiceObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // This filter serves only bluetoothReceiver, while the plug receiver gets its own
                // ACTION_HEADSET_PLUG filter.
                IntentFilter().apply {
                    addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                    addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                }.let {
                    context.registerReceiver(
                        broadcastReceiver,
                        IntentFilter(Intent.ACTION_HEADSET_PLUG)
                    )
                    context.registerReceiver(bluetoothReceiver, it)
                    // This is skipped when the device has no Bluetooth adapter. Otherwise the
                    // proxy arrives later through listenerBluetooth.
                    bluetoothManager.adapter?.getProfileProxy(
                        context, listenerBluetooth,
                        BluetoothProfile.HEADSET
                    )
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, for example when ON_DESTROY comes without an earlier ON_CREATE. The
                // exception is printed, not rethrown.
                try {
                    context.unregisterReceiver(broadcastReceiver)
                    context.unregisterReceiver(bluetoothReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> Unit
        }
    }

    /**
     * setBluetooth applies SCO and the mode and already calls isSpeakerphoneOn, which then runs
     * once more here. With no headset, enable(true) ends in MODE_IN_COMMUNICATION with the speaker
     * on, and enable(false) ends in MODE_NORMAL with the speaker off. With a wired headset plugged
     * in, both calls end in MODE_IN_CALL with the speaker off.
     */
    override fun enable(enable: Boolean) {
        enableSound = enable
        setBluetooth()
        isSpeakerphoneOn()
        logD(TAG, "Speakerphone: ${isEnabled()} BluetoothHeadset: ${isBluetoothHeadsetConnected()} WiredHeadset: ${isWiredHeadsetOn()}")
    }

    /**
     * Returns nothing and writes AudioManager state instead. Any connected headset gives
     * MODE_IN_CALL, and otherwise the mode follows enableSound. The speaker is on only if
     * enableSound is set and neither kind of headset is connected.
     */
    private fun isSpeakerphoneOn() {
        if (isBluetoothHeadsetConnected() || isWiredHeadsetOn()) {
            context.getAudioManager().mode = AudioManager.MODE_IN_CALL
        } else {
            context.getAudioManager().mode =
                if (enableSound) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        }
        context.getAudioManager().isSpeakerphoneOn =
            enableSound && !isWiredHeadsetOn() && !isBluetoothHeadsetConnected()
    }

    /**
     * Reads AudioManager rather than enableSound, so it reports false while a headset is connected
     * even after enable(true).
     */
    override fun isEnabled(): Boolean =
        context.getAudioManager().isSpeakerphoneOn

    /**
     * True only when an adapter exists, is switched on, and the headset profile reports
     * STATE_CONNECTED; a headset still connecting counts as not connected.
     */
    private fun isBluetoothHeadsetConnected(): Boolean {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val mBluetoothAdapter = bluetoothManager.adapter
        return (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled
                && mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)
    }

    private fun isWiredHeadsetOn(): Boolean = context.getAudioManager().isWiredHeadsetOn

    /**
     * First sets MODE_NORMAL. If a Bluetooth headset is connected, it then starts SCO and switches
     * to MODE_IN_CALL; otherwise it stops SCO. The closing isSpeakerphoneOn call then rewrites the
     * mode and the speaker from enableSound.
     */
    private fun setBluetooth() {
        context.getAudioManager().isBluetoothScoOn = isBluetoothHeadsetConnected()
        context.getAudioManager().mode = AudioManager.MODE_NORMAL
        if (isBluetoothHeadsetConnected()) {
            context.getAudioManager().startBluetoothSco()
            context.getAudioManager().mode = AudioManager.MODE_IN_CALL
        } else {
            context.getAudioManager().stopBluetoothSco()
        }
        isSpeakerphoneOn()
    }
}
