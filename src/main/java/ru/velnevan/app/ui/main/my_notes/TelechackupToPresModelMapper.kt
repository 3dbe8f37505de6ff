/*
 * Turns each network Telecheckup into a TelechackupPresModel, keeping the input order. Progress
 * comes from the current step; when there is no current step, a translated completion text
 * replaces the step subtitle.
 */
package ru.velnevan.app.ui.main.my_notes

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.data.api.network.models.Telecheckup
import ru.velnevan.widgets.telecheckup.TelechackupPresModel

class TelechackupToPresModelMapper : KoinComponent {

    private val translationsRepository: TranslationInteractor by inject()

    fun map(from: List<Telecheckup>): List<TelechackupPresModel> {
        return from.map {
            createTelecheckup(it)
        }
    }

    private fun createTelecheckup(telecheckup: Telecheckup): TelechackupPresModel {
        val type = telecheckup.currentStep?.type
        val status = telecheckup.currentStep?.completeStatus
        //если телечекап завершен, то status = null, currentStep = null
        val id = telecheckup.id
        val title = telecheckup.title
        // With a current step, for example step 2 of 5 titled Blood test, this gives "2/5 Blood
        // test"; a null step title leaves "2/5 " with a trailing space.
        val subtitle =
            when (telecheckup.currentStep != null) {
                true -> telecheckup.currentStepInList.toString() +
                        "/" +
                        telecheckup.countSteps.toString() +
                        " " +
                        (telecheckup.currentStep?.title ?: "")
                false -> translationsRepository.findTranslationInCache("my.orders.completed.successfully")
            }
        val telecheckupDescription = telecheckup.description ?: ""
        val stepsCount = telecheckup.countSteps
        val stepsProgress = telecheckup.currentStepInList
        // Only the first category is used; a null or empty list gives an empty string.
        val category = telecheckup.categories?.firstOrNull()?.name ?: ""

        // The arguments are positional, so their order must match the model's constructor.
        return TelechackupPresModel(
            id,
            type,
            status,
            telecheckupDescription,
            title,
            subtitle,
            stepsCount,
            stepsProgress,
            category,
        )
    }
}
