/*
 * One-off events: show one consultation's details, or open doctor search for a step.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import ru.velnevan.data.api.network.models.Consultation

sealed class ScreenEvent() {

    class ConsultationInfo(val consultation: Consultation) : ScreenEvent()

    class SearchDoctors(val stepId: Long) : ScreenEvent()

}
