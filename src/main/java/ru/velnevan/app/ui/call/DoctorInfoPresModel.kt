/*
 * Display data for the doctor on the call screen; only the avatar may be null.
 */
package ru.velnevan.app.ui.call

class DoctorInfoPresModel(
    val avatar: String?,
    val specialization: String,
    val name: String
)
