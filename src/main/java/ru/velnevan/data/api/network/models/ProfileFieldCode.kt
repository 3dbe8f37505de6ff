/*
 * Enum whose constants each carry a lowercase, snake_case string value for a profile field.
 */
package ru.velnevan.data.api.network.models

enum class ProfileFieldCode(val value: String) {
    NAME("name"),
    LAST_NAME("last_name"),
    MIDDLE_NAME("middle_name"),
    BIRTHDAY("birthday"),
    PHONE_NUMBER("phone_number"),
    GENDER("gender"),
    EMAIL("email"),
    OTHER("other")
}
