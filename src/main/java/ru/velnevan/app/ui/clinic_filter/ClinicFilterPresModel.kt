/*
 * Holds the filter form's values: a nearest-clinic flag, plus a default shown as the hint and a
 * current value for each filter.
 */
package ru.velnevan.app.ui.clinic_filter

class ClinicFilterPresModel(
    var isNearest: Boolean,
    var defaultPrice: String,
    var price: String,
    var defaultAppointmentDate: String,
    var appointmentDate: String,
    var defaultAppointmentTime: String,
    var appointmentTime: String,
    var defaultExperience: String,
    var experience: String,
    var defaultCategory: String,
    var category: String,
    var defaultDegree: String,
    var degree: String
)
