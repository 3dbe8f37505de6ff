/*
 * Communication kinds, each with its string value.
 */
package ru.velnevan.data.api.network.models

enum class CommunicationType(val value: String) {
    AUDIO("audio"),
    VIDEO("video"),
    CHAT("chat"),
    /**
     * Its value is uppercase, unlike the other three.
     */
    UNKNOWN("UNKNOWN"),
}
