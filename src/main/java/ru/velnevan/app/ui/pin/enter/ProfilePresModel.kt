/*
 * Data for the profile header: an optional avatar and greeting text.
 */
package ru.velnevan.app.ui.pin.enter

class ProfilePresModel(
    val avatar: String?,
    val helloText: String
)
