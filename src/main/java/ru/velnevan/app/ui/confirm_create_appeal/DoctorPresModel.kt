/*
 * Doctor details for display, where only the doctor name may be null.
 */
package ru.velnevan.app.ui.confirm_create_appeal

class DoctorPresModel(
    val additionalInfo: String,
    val doctor: String?,
    val specialization: String
)
