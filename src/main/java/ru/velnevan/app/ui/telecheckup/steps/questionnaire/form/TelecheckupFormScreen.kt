/*
 * Shows a questionnaire form for one step, with its items supplied by a view model created from
 * the step id in the fragment arguments. initView binds the views, wires the back and send
 * buttons, and then subscribes to four view-model streams: state, events and two loader-visibility
 * flags. A Content state builds a FormViewGroup from its items and adds it to the content
 * container. The form's change listener turns the send button on or off. Send passes the form's
 * collected answers to the view model, and a CloseScreen event or the back button closes the
 * screen.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.telecheckup.FormViewGroup
import ru.velnevan.views.telecheckup_form_builder.FormItem
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilder

class TelecheckupFormScreen : MvvmScreen<TelecheckupFormViewModel>(R.layout.s_telecheckup_form) {

    /**
     * This is null only when the fragment has no arguments. If the bundle exists but lacks the
     * key, getLong returns 0.
     */
    private val stepId: Long? by lazy { arguments?.getLong(ARG_STEP_ID) }

    /**
     * stepId reaches the view model's constructor through Koin parameters. It is read from the
     * arguments when the view model is first accessed.
     */
    override val viewModel: TelecheckupFormViewModel by viewModel { parametersOf(stepId) }

    private val telecheckupFormBuilder by inject<TelecheckupFormBuilder>()

    private var bBack: ImageView? = null
    private var bSend: TextView? = null
    private var nsvContent: FrameLayout? = null
    private var vgContent: ViewGroup? = null
    private var pbContent: LoaderDrView? = null
    private var pbSend: LoaderDrView? = null
    /**
     * This is assigned in refreshForm when a Content state arrives, and send reads its answers.
     */
    private lateinit var formView: FormViewGroup

    override fun initView(view: View) {
        with(view) {
            bBack = findViewById(R.id.bBack)
            bSend = findViewById(R.id.bSend)
            nsvContent = findViewById(R.id.nsvContent)
            vgContent = findViewById(R.id.vgContent)
            pbContent = findViewById(R.id.pbContent)
            pbSend = findViewById(R.id.pbSend)
        }

        bSend?.setThemeBackground(ColorCodes.ACCENT4, ColorCodes.COAL2)

        bBack?.setOnClickListener {
            closeScreen()
        }

        bSend?.setOnClickListener {
            this.hideSoftwareKeyboard()
            // formView is lateinit and is only set once Content state arrives; a tap before that
            // does nothing.
            if (::formView.isInitialized) viewModel.sendAnswers(formView.answers)
        }

        initViewModel()
    }

    private fun initViewModel() {
        with(viewModel) {
            observe(screenState) { handleScreenState(it) }
            observe(screenEvent) { handleScreenEvent(it) }

            observe(
                setLoadContentLoaderVisibility, ::setLoadContentLoaderVisibility
            )
            observe(
                setSendLoaderVisibility, ::setSendLoaderVisibility
            )
        }
    }

    private fun handleScreenState(screenState: ScreenState) {
        when (screenState) {
            is ScreenState.Content -> refreshForm(screenState.items)
            is ScreenState.Loading -> setLoadContentLoaderVisibility(true)
        }
    }


    private fun handleScreenEvent(screenEvent: ScreenEvent) {
        when (screenEvent) {
            is ScreenEvent.CloseScreen -> closeScreen()
        }
    }

    private fun closeScreen() {
        screensManager.closeUntil(TelecheckupFormScreen::class.java, true)
    }


    /**
     * The third argument to build is passed as false.
     */
    private fun refreshForm(items: List<FormItem>) {
        formView =
            telecheckupFormBuilder.build(requireContext(), items, false).also { formView ->

                // Send is enabled only when every required question has an answer
                formView.setOnFormChangedListener { items ->
                    bSend?.isEnabled = items.filter { it.required }
                        .all { it.answers.isNotEmpty() }
                }
            }

        nsvContent?.addView(formView)
    }

    /**
     * With visible true, vgContent goes in the first list and pbContent in the second. With false
     * the two are swapped, so the content and its loader trade places.
     */
    private fun setLoadContentLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            listOf(
                if (visible) vgContent else pbContent,
            ), listOf(
                if (visible) pbContent else vgContent,
            )
        )
    }

    /**
     * This uses the same swap as the content loader, but between the send button and its own
     * loader.
     */
    private fun setSendLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            listOf(
                if (visible) bSend else pbSend,
            ), listOf(
                if (visible) pbSend else bSend,
            )
        )
    }

    companion object {
        private const val ARG_STEP_ID = "ARG_STEP_ID"

        fun newInstance(stepId: Long) = TelecheckupFormScreen().apply {
            // A fragment just created here has no arguments, so a new bundle holding stepId is
            // attached.
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_STEP_ID, stepId)
            }
        }
    }
}
