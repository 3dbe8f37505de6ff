/*
 * Registers Koin bindings for the questionnaire step: a view model built from caller-supplied
 * parameters plus three injected dependencies, and a mapper created anew on each request.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.data.api.network.models.TelecheckupStatus

val questionnaireFragmentModule = module {

    // Callers must pass these parameters in this order; the three get() calls resolve by type from
    // the Koin graph.
    viewModel { (telecheckupId: Long, status: TelecheckupStatus, scrollToTop: Boolean) ->
        QuestionnaireViewModel(
            telecheckupId,
            status,
            scrollToTop,
            get(),
            get(),
            get()
        )
    }

    factory { TelecheckupQuestionToPresModelMapper() }
}
