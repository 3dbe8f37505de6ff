/*
 * Callbacks an onboarding page uses to advance, close, or trigger its action.
 */
package ru.velnevan.app.ui.on_boarding.page

interface PageListener {
    fun onActionClicked()
    fun closePages()
    fun nextPage()
}
