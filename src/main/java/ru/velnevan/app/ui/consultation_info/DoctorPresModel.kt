/*
 * Display-ready doctor data; avatar is null when no photo should be shown.
 */
package ru.velnevan.app.ui.consultation_info

class DoctorPresModel(
    val avatar: String?,
    val name: String,
    val specializationAndExp: String,
)
