/*
 * Koin module that builds a new view model and a new mapper on each request, resolving all
 * dependencies from the graph.
 */
package ru.velnevan.app.ui.analyzes_basket

import org.koin.dsl.module

val analyzesBasketScreenModule = module {

    factory {

        AnalyzesBasketViewModel(
            analyzesInteractor = get(),
            analysisMapper = get(),
            dialogsManager = get(),
            translationInteractor = get()
        )
    }
    factory {
        AnalyzesBasketToPresModelMapper()
    }
}
