/*
 * Carries the doctor screen's launch arguments and is Serializable so it can be put in a Bundle,
 * with optional ids defaulting to null.
 */
package ru.velnevan.app.ui.doctor

import java.io.Serializable

class DoctorScreenData(
        val doctorId: Long,
        val specializationId: Long,
        val appointmentTypeId: Long? = null,
        val clinicId: Long? = null,
        val telecheckupStepId: Long? = null,
        val showSignUp: Boolean = false
) : Serializable
