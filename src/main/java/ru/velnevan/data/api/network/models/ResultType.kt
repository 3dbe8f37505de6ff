/*
 * Six result type constants referenced by Result.Recommendation's type field.
 */
package ru.velnevan.data.api.network.models

enum class ResultType {
    PRODUCT,
    TELEMED,
    AMBULANCE,
    DUTY,
    BOOKING,
    INSIDE
}
