/*
 * Lists consultation filters, each paired with a fixed string held in value.
 */
package ru.velnevan.data.api.network.models

enum class ConsultationParam(val value: String) {
    PARAM_FUTURE_AND_CURRENT("futureAndCurrent"),
    PARAM_HISTORY("history"),
    PARAM_FUTURE("future"),
    PARAM_CURRENT("current"),
    PARAM_ALL("all"),
    PARAM_FILLED("filled"),
}
