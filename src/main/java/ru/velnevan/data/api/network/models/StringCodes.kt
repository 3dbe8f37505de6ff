/*
 * Error codes that MESSAGE_STRINGS maps to user-facing string resources.
 */
package ru.velnevan.data.api.network.models

enum class StringCodes {
    FAILED_LIST_CLINICS,
    NOT_LAST_LOCATION,
    ERROR_REQUEST,
    FAILED_COMPANY_INFO
}
