/*
 * Registers a Koin module that builds ResultViewModel, resolving each of its nine dependencies
 * from the container by type.
 */
package ru.velnevan.app.ui.questionnaire.steps.result

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.app.managers.dialogs.DialogsManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.domain.interactor.basket.BasketInteractor
import ru.velnevan.domain.interactor.shop.ShopInteractor
import ru.velnevan.domain.interactor.symptom_checker.SymptomCheckerInteractor
import ru.velnevan.domain.managers.clinic_filter.ClinicFilterManager
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager

/**
 * This module must be loaded into Koin before anything requests ResultViewModel, or resolution
 * fails.
 */
val resultFragmentModule = module {
    // The viewModel factory creates one instance per ViewModel owner, which keeps it across
    // configuration changes.
    viewModel {
        // Named arguments make order irrelevant; each get throws at creation if its type,
        // including Answer, lacks a registered definition.
        ResultViewModel(
            answer = get<Answer>(),
            symptomCheckerInteractor = get<SymptomCheckerInteractor>(),
            shopInteractor = get<ShopInteractor>(),
            mainScreenContentService = get<MainScreenNavigateManager>(),
            basketInteractor = get<BasketInteractor>(),
            clinicFilterRepository = get<ClinicFilterManager>(),
            userSession = get<UserSession>(),
            startActivitiesManager = get<StartActivitiesManager>(),
            dialogsManager = get<DialogsManager>()
        )
    }
}
