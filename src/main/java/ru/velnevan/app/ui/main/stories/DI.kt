/*
 * Koin module that creates a new StoriesViewModel per request with StoriesInteractor.
 */
package ru.velnevan.app.ui.main.stories

import org.koin.dsl.module
import ru.velnevan.domain.interactor.stories.StoriesInteractor

val storiesActivityModule = module {

    factory { StoriesViewModel(get<StoriesInteractor>()) }
}
