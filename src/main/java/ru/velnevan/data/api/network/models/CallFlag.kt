/*
 * Two constants with no fields, and CallSettings stores one of them as callVariant.
 */
package ru.velnevan.data.api.network.models

enum class CallFlag {
    CALL,
    CALL_ANSWER
}
