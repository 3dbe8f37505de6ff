/*
 * Hosts the questionnaire flow. It observes the view model's screen state and swaps the matching
 * step fragment into its own step container. Only Step states change what is shown, and the close
 * button closes the whole top screen rather than a single step.
 */
package ru.velnevan.app.ui.questionnaire

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.questionnaire.steps.answer.AnswerFragment
import ru.velnevan.app.ui.questionnaire.steps.result.ResultFragment
import ru.velnevan.app.ui.questionnaire.steps.start.StartFragment
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.QuestionnaireType
import ru.velnevan.views.DrImageView

class QuestionnaireScreen : MvvmScreen<QuestionnaireViewModel>(R.layout.s_questionnaire) {

    private var bClose: DrImageView? = null
    private var vgStepsContainer: FrameLayout? = null

    override val viewModel: QuestionnaireViewModel by viewModel()

    /**
     * Views are looked up before observing, so the container exists when the first state is
     * handled.
     */
    override fun initView(view: View) {
        bClose = view.findViewById(R.id.bClose)
        vgStepsContainer = view.findViewById(R.id.vgStepsContainer)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        observe(viewModel.screenState, ::handleState)
    }

    private fun handleState(screenState: ScreenState) {
        when (screenState) {
            is ScreenState.Step -> showStep(screenState.type, screenState.answer)
            // Loading and Error leave whatever step is currently shown in place.
            ScreenState.Loading -> Unit
            ScreenState.Error -> Unit
        }
    }

    /**
     * START needs no data. ANSWER and RESULT build their fragment from the answer, so a null
     * answer yields no step fragment for them.
     */
    private fun showStep(type: QuestionnaireType, answer: Answer?) {
        val screen = when (type) {
            QuestionnaireType.START -> {
                StartFragment()
            }

            QuestionnaireType.ANSWER -> if (answer != null) {
                AnswerFragment.newInstance(answer)
            } else {
                null
            }

            QuestionnaireType.RESULT -> if (answer != null) {
                ResultFragment.newInstance(answer)
            } else {
                null
            }
        }

        // Without an answer an empty fragment replaces the current step
        childFragmentManager.beginTransaction().run {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            replace(R.id.vgStepsContainer, screen ?: Fragment())
            // commitNow applies the replacement synchronously instead of queueing it, so the new
            // step is in place when this method returns.
            commitNow()
        }
    }
}
