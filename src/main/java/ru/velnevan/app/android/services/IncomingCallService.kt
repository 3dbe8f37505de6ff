/*
 * Starts and stops incoming-call handling for an order and exposes its consultation details and
 * doctor-rejection events.
 */
package ru.velnevan.app.android.services

import kotlinx.coroutines.flow.SharedFlow

import ru.velnevan.data.api.network.models.ConsultationDetails

interface IncomingCallService {
    val rejectDoctorSharedFlow: SharedFlow<Unit>

    fun starIncoming(orderId: Long)
    fun stopIncoming()

    fun getConsultationCall(): ConsultationDetails
}
