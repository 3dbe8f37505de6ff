/*
 * Runs WebRTC signaling over an OkHttp WebSocket. connect stores the client, room, URL and TURN
 * servers, then opens the socket. When it opens, the listener sends a register command and emits
 * on onWebSocketConnectFlow. Parsed incoming text goes out on signalingCommandFlow. Each outgoing
 * message is encoded to JSON and wrapped inside a send command. The connected flag is changed only
 * by the listener callbacks and by disconnect.
 */
package ru.velnevan.domain.services.webrtc

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.webrtc.IceCandidate
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.domain.services.webrtc.models.IncomingCommand
import ru.velnevan.domain.services.webrtc.models.OutgoingCommand
import ru.velnevan.domain.services.webrtc.models.SignalingMsg
import ru.velnevan.domain.services.webrtc.parser.IncomingCommandsParser
import ru.velnevan.domain.services.webrtc.parser.IncomingCommandsParserImpl
import ru.velnevan.utils.logD

class SignalingServiceImpl : SignalingService, KoinComponent {

	companion object {
		/**
		 * Shared by every instance because it lives in the companion. SupervisorJob keeps one
		 * failed emission from cancelling the others.
		 */
		private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
		private const val CLOSE_REASON_NORMAL = 1000
		private const val RECONNECT_DELAY = 5000L
		private const val LOG_TAG = "WebRtcSignalingService"
	}

	private val gson: Gson by inject()

	private var webSocket: WebSocket? = null

	/**
	 * Becomes true only in onOpen, not in connect, so it stays false while the handshake is
	 * pending.
	 */
	private var connected: Boolean = false

	private lateinit var clientId: String

	private lateinit var roomId: String

	private lateinit var wssUrl: String

	/**
	 * This flow has no replay and no buffer. Commands emitted while nothing is collecting are
	 * lost, and emit suspends until every current collector takes the value.
	 */
	private val _signalingCommandFlow = MutableSharedFlow<IncomingCommand>()
	override val signalingCommandFlow: SharedFlow<IncomingCommand>
		get() = _signalingCommandFlow

	/**
	 * This flow has no replay either, so a collector must already be subscribed when the socket
	 * opens or it misses the event.
	 */
	private val _onWebSocketConnectFlow = MutableSharedFlow<Unit>()
	override val onWebSocketConnectFlow: SharedFlow<Unit>
		get() = _onWebSocketConnectFlow

	private val turnServers = mutableListOf<RoomInfo.TurnServerInfo>()

	private val webSocketListener = object : WebSocketListener() {

		override fun onOpen(webSocket: WebSocket, response: Response) {
			logD(LOG_TAG, "OnOpen")
			connected = true

			// Register goes out first on every open, using the ids stored by the latest connect.
			gson.toJson(
				OutgoingCommand.RegisterOutgoingCommand(
					clientid = clientId,
					roomid = roomId
				)
			).also(::sendMessageToWebSocket)

			managerScope.launch {
				_onWebSocketConnectFlow.emit(Unit)
			}
		}

		override fun onMessage(webSocket: WebSocket, text: String) {
			logD(LOG_TAG, "<-- $text")
			// The parser returns null for text it does not recognise, and such messages are
			// dropped after logging.
			val signalingCommand = incomingCommandsParser.parse(text) ?: return
			handleSignalingCommand(signalingCommand)
		}

		override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
			logD(LOG_TAG, "OnClosed: $reason")
			connected = false
		}

		override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
			logD(LOG_TAG, "onFailure: $t")
			connected = false
			// Throwable.message can be null, so the literal "Unknown" is reported instead.
			AnalyticalService.trackEvent(MetricType.LOST_CONNECTION.value, "WebRtcSignalingError", t.message ?: "Unknown")
			scheduleReconnect()
		}
	}

	private val incomingCommandsParser: IncomingCommandsParser = IncomingCommandsParserImpl()

	override fun connect(clientId: String, roomId: String, wssUrl: String, turnServers: List<RoomInfo.TurnServerInfo>) {
		logD(LOG_TAG, "Connecting to $wssUrl...")

		// These fields are assigned before the socket is created because onOpen reads clientId and
		// roomId for the register message.
		this.clientId = clientId
		this.roomId = roomId
		this.wssUrl = wssUrl

		this.turnServers.clear()
		this.turnServers.addAll(turnServers)

		// Each call builds a new client. The 30-second ping interval makes OkHttp send ping frames
		// and fail the socket through onFailure if the peer stops answering.
		webSocket = OkHttpClient.Builder()
			.pingInterval(30, TimeUnit.SECONDS)
			.build()
			.newWebSocket(
				Request.Builder().url(wssUrl).build(),
				webSocketListener
			)
	}

	/**
	 * Returns a copy, so later connect calls or callers cannot change each other's list.
	 */
	override fun getCurrentTurnServers(): List<RoomInfo.TurnServerInfo> = turnServers.toList()

	override fun isConnected(): Boolean = connected

	override fun sendOffer(sessionDescription: String) {
		// The payload is encoded twice. The offer becomes a JSON string, and that string is then a
		// field of the send command, so it arrives as escaped JSON text.
		gson.toJson(
			SignalingMsg.Offer(sessionDescription)
		).also {
			gson.toJson(
				OutgoingCommand.SendOutgoingCommand(it)
			).also(::sendMessageToWebSocket)
		}
	}

	override fun sendNewCandidate(iceCandidate: IceCandidate) {
		gson.toJson(
			SignalingMsg.CreateIceCandidate(iceCandidate)
		).also {
			gson.toJson(
				OutgoingCommand.SendOutgoingCommand(it)
			).also(::sendMessageToWebSocket)
		}
	}


	override fun sendBye() {
		gson.toJson(
			SignalingMsg.Bye()
		).also {
			gson.toJson(
				OutgoingCommand.SendOutgoingCommand(it)
			).also(::sendMessageToWebSocket)
		}
	}

	// Only logs; no reconnect is actually performed
	private fun scheduleReconnect() {
		logD(LOG_TAG, "Reconnecting in $RECONNECT_DELAY milliseconds...")
	}

	private fun sendMessageToWebSocket(message: String): Boolean {
		var successTrack = false

		// The send is false when no socket exists yet or OkHttp refuses the message. Both cases
		// are logged with a "!!!" prefix, and callers here discard the result.
		if (webSocket?.send(message) == true) {
			logD(LOG_TAG, "--> $message")
			successTrack = true
		} else {
			logD(LOG_TAG, "!!! $message")
		}

		return successTrack
	}

	private fun handleSignalingCommand(command: IncomingCommand) {
		// Started undispatched so each emit is queued on the socket thread in arrival order.
		managerScope.launch(start = CoroutineStart.UNDISPATCHED) {
			_signalingCommandFlow.emit(command)
		}
	}

	override fun disconnect() {
		// The flag is cleared at once rather than waiting for onClosed. Close code 1000 signals a
		// normal closure.
		connected = false
		webSocket?.close(CLOSE_REASON_NORMAL, null)
		// This cancels pending emissions in the shared scope, including those started by any other
		// instance.
		managerScope.coroutineContext.cancelChildren()
	}
}
