/*
 * A Koin module for the partner-selection popup. Each request builds a new SelectPartnerViewModel,
 * resolving its seven dependencies by type. The mapper is also a factory, so each view model gets
 * its own mapper instance.
 */
package ru.velnevan.app.ui.select_partner

import org.koin.dsl.module

import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.domain.interactor.clinic.ClinicInteractor
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.partners.PartnersInteractor
import ru.velnevan.domain.interactor.promocode.PromoCodeInteractor

val selectPartnerPopupModule = module {
  factory { SelectPartnerViewModel(get<ClinicInteractor>(), get<PartnersInteractor>(), get<MobilePalettesInteractor>(), get<UserSession>(), get<DialogsManager>(), get<PromoCodeInteractor>(), get<PartnersToPresModelMapper>()) }
  factory { PartnersToPresModelMapper() }
  }
