/*
 * Ten screen targets, UNKNOWN included, referenced by ResaleCard's viewScreen field.
 */
package ru.velnevan.data.api.network.models

enum class ScreenType {
    SIGN_UP,
    MY_NOTES,
    MY_NOTES_DOCTOR,
    CHAT_DOCTOR,
    CHAT_DOCTOR_MESSAGE,
    SPECIALIZATION,
    DOCTORS,
    CONSULTATION_INFO,
    BUY,
    UNKNOWN
}
