/*
 * Consultation step data: its description, the consultations and whether a doctor can be chosen.
 */
package ru.velnevan.data.api.network.models

class TelecheckupConsultationsStepInfo(
        val description: String,
        val consultation: List<Consultation>,
        val isCanChooseDoctor: Boolean
)
