/*
 * Carries a complaints string as its only field.
 */
package ru.velnevan.data.api.network.requests

class SymptomCheckerInitRequestBody(
    val complaints: String,
)
