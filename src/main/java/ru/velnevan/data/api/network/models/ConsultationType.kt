/*
 * Names the consultation kinds, with UNKNOWN as a value of its own.
 */
package ru.velnevan.data.api.network.models

enum class ConsultationType {
    DUTY_CONSULTATION,
    CONSULTATION,
    CLINIC,
    LABORATORY,
    UNKNOWN
}
