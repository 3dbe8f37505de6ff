package ru.velnevan.data.api.network.models

/**
 * A language the app can be shown in; code goes into the "locale" header.
 */
class Language(
    val code: String,
    val name: String,
)
