/*
 * Declares the partner data a caller can observe: the logo, about-us information and whether it is
 * available, and support contacts, each exposed as a Flow.
 */
package ru.velnevan.domain.interactor.partners

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

interface PartnersInteractor {

    val logo: Flow<PartnerLogo>

    val infoAboutUs: Flow<InfoAboutUs>

    val availableAboutUs: Flow<AvailableInfoAboutUs>

    /**
     * The contact properties emit whole lists, so one emission carries every email, phone or
     * social entry together.
     */
    val supportEmails: Flow<List<SupportMail>>

    val supportPhones: Flow<List<SupportPhone>>

    val supportSocials: Flow<List<SupportSocial>>

}
