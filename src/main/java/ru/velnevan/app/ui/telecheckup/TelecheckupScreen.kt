/*
 * Hosts one telecheckup as a horizontal list of steps above a container that shows the current
 * step's fragment. The telecheckup id travels from the argument bundle built in newInstance,
 * through Koin parameters, into the view model. initView binds views, wires the buttons and
 * subscribes to three view model streams. screenState decides what the container shows: a loader,
 * a refresh view on error, a step fragment chosen by step type, or an unavailable-step fragment.
 * Child fragments report back only through callbacks that call showNextStep or showPrevStep, so
 * moving between steps is left to the view model.
 */
package ru.velnevan.app.ui.telecheckup

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentTransaction

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationFragment
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.QuestionnaireFragment
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchFragment
import ru.velnevan.app.ui.telecheckup.steps.unavailable.UnavailableStepFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupType
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class TelecheckupScreen : MvvmScreen<TelecheckupViewModel>(
        R.layout.s_telecheckup
) {

    companion object {
        private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"

        fun newInstance(telecheckupId: Long) = TelecheckupScreen().apply {
            // A freshly built fragment has null arguments, so a new Bundle holding the id is
            // created; an existing bundle would be kept as it is, without the id.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_TELECHECKUP_ID, telecheckupId)
            }
        }
    }

    /**
     * Evaluated on first access; getLong gives 0 when the key is absent, and the result is null
     * only when there are no arguments at all.
     */
    private val telecheckupId by lazy { arguments?.getLong(ARG_TELECHECKUP_ID) }
    /**
     * The id is passed as a Koin parameter so the view model definition can resolve its
     * telecheckupId.
     */
    override val viewModel by viewModel<TelecheckupViewModel> { parametersOf(telecheckupId) }

    private var bBack: ImageView? = null
    private var bPhone: ImageView? = null
    private var rvSteps: ListWidget? = null
    private var vgContent: ViewGroup? = null
    private var pbContent: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        bPhone = view.findViewById(R.id.bPhone)
        rvSteps = view.findViewById(R.id.rvSteps)
        vgContent = view.findViewById(R.id.vgContent)
        pbContent = view.findViewById(R.id.pbContent)
        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeUntil(TelecheckupScreen::class.java, true)
        }
        bPhone?.setOnClickListener {
            viewModel.showSupportPhones()
        }

        rvSteps?.toHorizontal()
        // Retry first swaps the refresh view back to the loader, then asks the view model to
        // reload the steps.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadSteps()
        }

        viewModel.apply {
            // Step and StepUnavailable replace the fragment in vgStepsContainer, while Loading and
            // Error only toggle views.
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> setContentLoaderVisibility(true)
                    is ScreenState.Step -> showStep(
                            telecheckupId = it.telecheckupId,
                            telecheckupStepImage = it.telecheckupStepImage,
                            stepId = it.stepId,
                            type = it.type,
                            stepCompleteStatus = it.stepCompleteStatus,
                            lastStep = it.lastStep
                    )
                    is ScreenState.StepUnavailable -> showStepUnavailable(
                            telecheckupStepImage = it.image,
                            telecheckupStepTitle = it.title
                    )
                    is ScreenState.Error -> showError(true)
                }
            }
            // The step list and loader visibility come from separate streams, independent of
            // screenState.
            observe(refreshSteps, ::refreshSteps)
            observe(setContentLoaderVisibility, ::setContentLoaderVisibility)
        }
    }

    /**
     * With value true the loader goes in the first list and the refresh view in the second, with
     * 300L passed for both durations; false swaps the two lists.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
                listOf(if (value) pbContent else vRefresh),
                listOf(if (value) vRefresh else pbContent),
                300L,
                300L
        )
    }

    /**
     * Same swap pattern as showError, but between the content group and the loader, using the
     * helper's default durations.
     */
    private fun setContentLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
                listOf(if (visible) vgContent else pbContent),
                listOf(if (visible) pbContent else vgContent)
        )
    }

    private fun refreshSteps(list: List<WidgetItem>) {
        rvSteps?.setDataHideProgress(list)
    }

    private fun showStep(
            telecheckupId: Long,
            telecheckupStepImage: String?,
            stepId: Long,
            type: TelecheckupType,
            stepCompleteStatus: TelecheckupStatus,
            lastStep: Boolean
    ) {
        // The when is an expression over TelecheckupType, so a new enum value will not compile
        // until it is handled here. Only the questionnaire fragment is built without
        // telecheckupId.
        val screen = when (type) {
            TelecheckupType.QUESTIONNAIRE -> {
                QuestionnaireFragment.newInstance(
                        stepId = stepId,
                        stepImage = telecheckupStepImage,
                        stepStatus = stepCompleteStatus,
                        lastStep = lastStep
                )
                        .apply { onNextClicked = { viewModel.showNextStep() } }
            }
            TelecheckupType.RESEARCH -> {
                ResearchFragment.newInstance(
                        telecheckupId = telecheckupId,
                        stepId = stepId,
                        stepImage = telecheckupStepImage,
                        stepStatus = stepCompleteStatus,
                        lastStep = lastStep
                )
                        .apply { onNextClicked = { viewModel.showNextStep() } }
            }
            TelecheckupType.CONSULTATION -> {
                ConsultationFragment.newInstance(
                        telecheckupId = telecheckupId,
                        stepId = stepId,
                        stepImage = telecheckupStepImage,
                        stepStatus = stepCompleteStatus,
                        lastStep = lastStep
                )
                        .apply { onNextClicked = { viewModel.showNextStep() } }
            }
        }

        // commitNow applies the replacement synchronously, so the new step fragment is in place
        // before this method returns; it cannot be combined with addToBackStack.
        childFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.vgStepsContainer, screen)
                .commitNow()
    }

    /**
     * Unlike showStep, this uses commit, which only schedules the transaction, so the container
     * can still hold the previous fragment right after this returns.
     */
    private fun showStepUnavailable(telecheckupStepImage: String?, telecheckupStepTitle: String?) {
        childFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(
                        R.id.vgStepsContainer,
                        UnavailableStepFragment
                                .newInstance(
                                        stepImage = telecheckupStepImage,
                                        textHint = telecheckupStepTitle
                                )
                                .apply {
                                    // The unavailable view's action button sends the user back
                                    // through the view model's showPrevStep.
                                    onActionButtonClicked = { viewModel.showPrevStep() }
                                }
                )
                .commit()
    }

}
