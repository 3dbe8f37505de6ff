/*
 * Carries only a dialog UUID string, with no other fields.
 */
package ru.velnevan.data.api.network.requests

class SymptomCheckerSendContactToInsuranceRequestBody(
    val dialogUuid: String,
)
