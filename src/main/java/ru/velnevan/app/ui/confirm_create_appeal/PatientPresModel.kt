/*
 * Patient details for display; userId is 0 and the text fields are empty when the source lacks
 * them.
 */
package ru.velnevan.app.ui.confirm_create_appeal

class PatientPresModel(
    val userId: Long,
    val photo: String?,
    val name: String,
    val relationShip: String
)
