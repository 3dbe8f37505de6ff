/*
 * Declares the single action of showing a support-contacts selector.
 */
package ru.velnevan.app.services.support_contacts

interface ContactsService {
    fun showContactsSelector()
}
