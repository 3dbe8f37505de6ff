/*
 * Eleven screen identifiers without properties; reordering them changes their ordinal values.
 */
package ru.velnevan.app.managers.deeplinks

enum class SelectScreen {
    DUTY,
    DOCTOR,
    DOCTORS,
    SELECT_TIME,
    GROUP_ANALYZES,
    SPECIALIZATION_DETAILS,
    ONLINE_OR_CLINIC,
    SYMPTOM_CHECKER_WEB_VIEW,
    SECOND_OPINION,
    ONBOARDING,
    SYMPTOM_CHECKER
}
