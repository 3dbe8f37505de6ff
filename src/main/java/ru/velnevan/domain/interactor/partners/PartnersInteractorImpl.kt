/*
 * Serves each partner property by wrapping one partnersDataSource call in a cold flow that emits a
 * single value. Nothing is cached: each property is a getter, so every access builds a new flow,
 * and every collection repeats the data-source call. No property depends on another, so they can
 * be collected in any order.
 */
package ru.velnevan.domain.interactor.partners

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.partners.PartnersDataSource
import ru.velnevan.data.api.network.models.AvailableInfoAboutUs
import ru.velnevan.data.api.network.models.InfoAboutUs
import ru.velnevan.data.api.network.models.PartnerLogo
import ru.velnevan.data.api.network.models.SupportMail
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.data.api.network.models.SupportSocial

class PartnersInteractorImpl(
    private val partnersDataSource: PartnersDataSource
) : PartnersInteractor {

    override val logo: Flow<PartnerLogo>
        get() = flow {
            // An exception from the data-source call reaches the collector, because this flow has
            // no catch operator; the same holds for the other properties below.
            emit(partnersDataSource.loadedLogo())
        }

    override val infoAboutUs: Flow<InfoAboutUs>
        get() = flow {
            emit(partnersDataSource.loadedInfoAboutUs())
        }

    override val availableAboutUs: Flow<AvailableInfoAboutUs>
        get() = flow {
            emit(partnersDataSource.loadedAvailableAboutUs())
        }

    override val supportEmails: Flow<List<SupportMail>>
        get() = flow {
            emit(partnersDataSource.loadSupportEmails())
        }

    override val supportPhones: Flow<List<SupportPhone>>
        get() = flow {
            emit(partnersDataSource.loadSupportPhones())
        }

    override val supportSocials: Flow<List<SupportSocial>>
        get() = flow {
            emit(partnersDataSource.loadSupportSocials())
        }
}
