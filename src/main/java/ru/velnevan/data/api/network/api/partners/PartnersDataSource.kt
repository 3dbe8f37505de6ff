/*
 * Describes synchronous loaders for partner information: logo, about text, available-about data,
 * and support emails, phones and social links.
 */
package ru.velnevan.data.api.network.api.partners

import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

interface PartnersDataSource {

    /**
     * Like the list loaders, these three either return a non-null value or throw; the
     * implementation never returns a partial result.
     */
    fun loadedLogo(): PartnerLogo

    fun loadedInfoAboutUs(): InfoAboutUs

    fun loadedAvailableAboutUs(): AvailableInfoAboutUs

    /**
     * Throws: Exception.
     */
    fun loadSupportEmails(): List<SupportMail>

    /**
     * Throws: Exception.
     */
    fun loadSupportPhones(): List<SupportPhone>

    /**
     * Throws: Exception.
     */
    fun loadSupportSocials(): List<SupportSocial>
}
