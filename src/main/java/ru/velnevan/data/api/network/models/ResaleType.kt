/*
 * Ten card view constants: nine banner variants and an UNKNOWN entry.
 */
package ru.velnevan.data.api.network.models

enum class ResaleType {
    BANNER_CHECKBOX,
    BANNER_CHECKBOX_ICON,
    BANNER_INFO,
    BANNER_INFO_ICON,
    BANNER_BUTTON,
    BANNER_BUTTON_ICON,
    BANNER_NEXT_ICON,
    BANNER_CHAT_MESSAGE,
    BANNER_DOCTOR,
    UNKNOWN
}
