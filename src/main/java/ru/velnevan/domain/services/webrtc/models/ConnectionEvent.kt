/*
 * Names four connection events, from connected through failure and bye.
 */
package ru.velnevan.domain.services.webrtc.models

enum class ConnectionEvent {
    CONNECTED,
    DISCONNECTED,
    CONNECTION_FAILED,
    BYE;
}
