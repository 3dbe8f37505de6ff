/*
 * Pairs a dialog UUID string with an answer string.
 */
package ru.velnevan.data.api.network.requests

class SymptomCheckerAnswerRequestBody(
    val dialogUuid: String,
    val answer: String,
)
