/*
 * Declares a WebRTC signaling channel that is opened with client, room, URL and TURN server
 * details, sends offer, ICE candidate and bye messages, and exposes incoming commands and
 * socket-open events as shared flows.
 */
package ru.velnevan.domain.services.webrtc

import kotlinx.coroutines.flow.SharedFlow
import org.webrtc.IceCandidate
import ru.velnevan.data.api.network.models.RoomInfo
import ru.velnevan.domain.services.webrtc.models.IncomingCommand

interface SignalingService {

	val signalingCommandFlow: SharedFlow<IncomingCommand>

	val onWebSocketConnectFlow: SharedFlow<Unit>

	fun connect(clientId: String, roomId: String, wssUrl: String, turnServers: List<RoomInfo.TurnServerInfo>)

	fun disconnect()

	fun isConnected(): Boolean

	fun sendOffer(sessionDescription: String)

	fun sendNewCandidate(iceCandidate: IceCandidate)

	fun sendBye()

	fun getCurrentTurnServers(): List<RoomInfo.TurnServerInfo>
}
