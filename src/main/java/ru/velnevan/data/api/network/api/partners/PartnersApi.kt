/*
 * Declares six parameterless Retrofit GET endpoints for partner data, each returning an unexecuted
 * Call typed to its own response body. PartnersDataSourceImpl runs these calls and turns each body
 * into a model or an exception.
 */
package ru.velnevan.data.api.network.api.partners

import retrofit2.Call
import retrofit2.http.GET
import ru.velnevan.data.api.network.responses.GetPartnerAboutResponseBody
import ru.velnevan.data.api.network.responses.GetPartnerAvailableAboutResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersContactsResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersEmailsResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersLogoResponseBody
import ru.velnevan.data.api.network.responses.GetPartnersSocialsResponseBody

interface PartnersApi {

    /**
     * Paths are relative to the base URL of the Retrofit instance that builds this interface; no
     * method takes a query or body, so each request is always the same.
     */
    @GET("partners/logo")
    fun getPartnersLogo(): Call<GetPartnersLogoResponseBody>

    @GET("partners/about")
    fun getPartnerAbout(): Call<GetPartnerAboutResponseBody>

    @GET("partners/available-about")
    fun getPartnerAvailableAbout(): Call<GetPartnerAvailableAboutResponseBody>

    @GET("partners/emails")
    fun getPartnersEmails(): Call<GetPartnersEmailsResponseBody>

    @GET("partners/contacts")
    fun getPartnersContacts(): Call<GetPartnersContactsResponseBody>

    @GET("partners/socials")
    fun getPartnersSocials(): Call<GetPartnersSocialsResponseBody>
}
