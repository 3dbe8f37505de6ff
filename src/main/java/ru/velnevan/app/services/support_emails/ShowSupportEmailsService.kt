/*
 * Declares the single action of showing a support e-mail selector.
 */
package ru.velnevan.app.services.support_emails

interface ShowSupportEmailsService {
    fun showSupportEmailsSelector()
}
