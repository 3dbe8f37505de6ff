/*
 * Room connection settings: signalling socket URLs, ICE and TURN servers, and whether this side
 * initiates.
 */
package ru.velnevan.data.api.network.models

class RoomInfo(
    val wssUrl: String,
    val wssPostUrl: String,
    val turnServerOverride: List<TurnServerInfo>,
    val iceServerUrl: String,
    val userId: String,
    val roomId: String,
    val isInitiator: Boolean
) {

    /**
     * Credentials may be null; urls is always present, possibly empty.
     */
    class TurnServerInfo(
        val credential: String?,
        val username: String?,
        val urls: List<String>
    )
}
