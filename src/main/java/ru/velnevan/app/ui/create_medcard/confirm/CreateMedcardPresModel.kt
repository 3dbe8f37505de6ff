/*
 * Holds the optional photo and the formatted text shown for confirmation.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import java.io.File

class CreateMedcardPresModel(
    val photo : File?,
    val relationship : String,
    val fullName : String,
    val birthday : String
)
