/*
 * Contract for reading and setting the newsletter consent without exposing Retrofit types.
 */
package ru.velnevan.data.api.network.api.agreements

import ru.velnevan.data.api.network.models.Newsletter

interface AgreementsDataSource {
    fun loadNewsletter(): Newsletter

    fun setNewsletter(value: Boolean): Boolean
}
