/*
 * Implements PartnersDataSource by pairing each loader with one PartnersApi call, running it
 * through executeWithResponse from RetrofitDataSource and unwrapping the result. Every method
 * makes the same two checks: a response whose success flag is false throws, and a successful
 * response with null data also throws. Callers therefore get either a non-null model or a plain
 * Exception with no message. Each method returns its value directly rather than through a
 * callback.
 */
package ru.velnevan.data.api.network.api.partners

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

class PartnersDataSourceImpl (
    private val partnersApi: PartnersApi
) : PartnersDataSource, RetrofitDataSource {

    override fun loadedLogo(): PartnerLogo {
        val response = executeWithResponse { partnersApi.getPartnersLogo() }
        // Both failure cases throw the same bare Exception, so a caller cannot tell an
        // unsuccessful response from a missing body by the exception alone.
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun loadedInfoAboutUs(): InfoAboutUs {
        val response = executeWithResponse { partnersApi.getPartnerAbout() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    override fun loadedAvailableAboutUs(): AvailableInfoAboutUs {
        val response = executeWithResponse { partnersApi.getPartnerAvailableAbout() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * Throws: Exception.
     */
    override fun loadSupportEmails(): List<SupportMail> {
        val response = executeWithResponse { partnersApi.getPartnersEmails() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * Throws: Exception.
     */
    override fun loadSupportPhones(): List<SupportPhone> {
        // Phone numbers come from the partners/contacts endpoint; there is no separate phones
        // path.
        val response = executeWithResponse { partnersApi.getPartnersContacts() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * Throws: Exception.
     */
    override fun loadSupportSocials(): List<SupportSocial> {
        val response = executeWithResponse { partnersApi.getPartnersSocials() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }
}
