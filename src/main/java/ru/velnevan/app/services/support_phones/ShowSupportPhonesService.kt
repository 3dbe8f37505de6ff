/*
 * Declares the entry point for the support phone selector; callers may omit the metric type, which
 * then defaults to null.
 */
package ru.velnevan.app.services.support_phones

import ru.velnevan.analytics.MetricType

/**
 * Shows a selector of support phone numbers the user can call; type names the screen that opened
 * it, for analytics.
 */
interface ShowSupportPhonesService {
    fun showSupportPhonesSelector(type: MetricType? = null)
}
