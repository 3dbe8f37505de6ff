/*
 * Marker interface whose nested Status enum lists five delivery states.
 */
package ru.velnevan.widgets.chat

interface OutgoingMessage {
    enum class Status {
        SENDING,
        SENT,
        READ,
        FAILED,
        UNKNOWN
    }
}
