package ru.velnevan.app.ui.confirm_create_appeal

/**
 * icon is null and name and address are empty strings when the source had no clinic section.
 */
class ClinicPresModel(
    val icon: String?,
    val name: String,
    val address: String
)
