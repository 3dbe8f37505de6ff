/*
 * Groups the patient, doctor, clinic and payment parts that the screen shows as Content.
 */
package ru.velnevan.app.ui.confirm_create_appeal

class OrderInfoAppealPresModel(
    val patient: PatientPresModel,
    val doctor: DoctorPresModel,
    val clinic: ClinicPresModel,
    val payInfo: PayInfoPresModel,
)
