/*
 * Display-ready medcard values; only avatar may be null.
 */
package ru.velnevan.app.ui.main.medcard

class MedcardPresModel(
    val avatar: String?,
    val name: String,
    val relationship: String,
    val birthday: String,
    val editable: Boolean,
    val lock: Boolean
)
