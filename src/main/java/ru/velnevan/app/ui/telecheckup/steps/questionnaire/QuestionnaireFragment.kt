/*
 * Shows one questionnaire step of a telecheckup flow, reading the step id, status and last-step
 * flag from the fragment arguments and passing them to an injected view model. The view model
 * drives everything on screen: screen state switches between loader, error and form content, and
 * one-shot events open a native form screen or a web view. Separate streams toggle form
 * visibility, button visibility and text, and the hint. The action button only forwards to the
 * view model, which later emits a step id that is passed to the host through onNextClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.questionnaire.form.TelecheckupFormScreen
import ru.velnevan.app.ui.webview_screen.WebViewScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.telecheckup_form_builder.FormItem
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilder

class QuestionnaireFragment : MvvmScreen<QuestionnaireViewModel>(R.layout.f_telecheckup_questionnaire) {

    private val telecheckupFormBuilder: TelecheckupFormBuilder by inject()

    /**
     * Null when the fragment has no arguments; when a bundle exists but lacks the key,
     * Bundle.getLong returns 0.
     */
    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) }

    /**
     * Falls back to "NEXT" when the argument is missing; enumValueOf throws
     * IllegalArgumentException if the stored text matches no TelecheckupStatus constant.
     */
    private val stepStatus by lazy {
        val stepStatusText = arguments?.getString(ARG_STEP_STATUS) ?: "NEXT"
        enumValueOf<TelecheckupStatus>(stepStatusText)
    }

    /**
     * Null without arguments, false when the bundle lacks the key.
     */
    private val lastStep by lazy { arguments?.getBoolean(ARG_LAST_STEP) }

    /**
     * The three lazy argument values are first read here, when the view model is first accessed,
     * so arguments must be set before that point.
     */
    override val viewModel: QuestionnaireViewModel by viewModel { parametersOf(stepId, stepStatus, lastStep) }

    /**
     * Set by the host; the default does nothing, so a step id emitted before it is assigned is
     * dropped.
     */
    var onNextClicked: (Long) -> Unit = { }

    private var pbContent: LoaderDrView? = null
    private var vgContent: ViewGroup? = null
    private var vgActionButtonWrapper: ViewGroup? = null
    private var bAction: TextView? = null
    private var ivImage: ImageView? = null
    private var vgFormContainer: ViewGroup? = null
    private var tvFormHint: TextView? = null
    private var tvFormTitle: TextView? = null
    private var vRefresh: RefreshView? = null

    /**
     * All views are bound before any observer is registered, so observer callbacks find non-null
     * view references.
     */
    override fun initView(view: View) {
        bAction = view.findViewById(R.id.bAction)
        ivImage = view.findViewById(R.id.ivImage)
        vgFormContainer = view.findViewById(R.id.vgFormContainer)
        tvFormHint = view.findViewById(R.id.tvFormHint)
        tvFormTitle = view.findViewById(R.id.tvFormTitle)
        pbContent = view.findViewById(R.id.pbContent)
        vgContent = view.findViewById(R.id.vgContent)
        vgActionButtonWrapper = view.findViewById(R.id.vgActionButtonWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)

        //Mobile Palette Init
        bAction?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )
        bAction?.setOnClickListener { viewModel.onActionButtonClicked() }

        // The image loads only when the argument exists; it is center-cropped and cross-faded into
        // the view.
        arguments?.getString(ARG_STEP_IMAGE)?.let {
            ivImage?.let { iv ->
                Glide.with(iv)
                    .load(it)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iv)
            }
        }

        // Retry hides the refresh view and shows the loader before asking the view model to load
        // again.
        vRefresh?.onItemClickedCallback = {
            showError(false)
            viewModel.loadQuestionnaire()
        }

        observe(viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> setContentLoaderVisibility(true)
                is ScreenState.Content -> refreshForm(it.items)
                is ScreenState.Error -> showError(true)
            }
        }

        observe(viewModel.screenEvent) {
            when (it) {
                is ScreenEvent.TelecheckupForm -> showScreenForm(it.stepId)
                is ScreenEvent.WebView -> showScreenWebView(it.url, it.urlFinish)
            }
        }

        observe(viewModel.setFormVisible, ::setFormVisible)
        observe(viewModel.setContentLoaderVisibility, ::setContentLoaderVisibility)
        observe(viewModel.setActionButtonVisibility, ::setActionButtonVisibility)
        observe(viewModel.setActionButtonText, ::setActionButtonText)
        observe(viewModel.setTextDescription, ::setTextDescription)
        observe(viewModel.onNextClicked, ::nextClicked)
    }

    /**
     * With true, the loader is hidden and the refresh view shown; with false, the reverse, each
     * with 300 ms animation values.
     */
    private fun showError(isShow: Boolean) {
        goneAndShowAnimation(
            listOf(if (isShow) pbContent else vRefresh),
            listOf(if (isShow) vRefresh else pbContent),
            300,
            300
        )
    }

    private fun showScreenWebView(url: String, urlFinish: String?) {
        val screen = WebViewScreen.newInstance(
            url = url,
            finishUrl = urlFinish
        ).apply {
            // On close, screens are closed back to the web view screen before the view model is
            // told the web questionnaire finished.
            onCloseScreen = {
                screensManager.closeUntil(WebViewScreen::class.java, true)
                viewModel.finishQuestionnaireWebView()
            }
        }
        screensManager.showScreen(screen)
    }

    private fun nextClicked(stepId: Long) {
        onNextClicked.invoke(stepId)
    }

    /**
     * The container is cleared first so repeated Content states replace the form instead of
     * stacking it; if the fragment has no context, the container stays empty.
     */
    private fun refreshForm(items: List<FormItem>) {
        vgFormContainer?.removeAllViews()
        context?.let {
            val formView = telecheckupFormBuilder.build(
                context = it,
                items = items,
                complete = true
            )
            vgFormContainer?.addView(formView)
        }
    }

    /**
     * The hint and the form are mutually exclusive: true shows the title and form and hides the
     * hint, false does the reverse.
     */
    private fun setFormVisible(isVisible: Boolean) {
        tvFormHint?.goneIf(isVisible)
        vgFormContainer?.goneIf(!isVisible)
        tvFormTitle?.goneIf(!isVisible)
    }

    /**
     * True hides the content and shows the loader, false hides the loader and shows the content.
     */
    private fun setContentLoaderVisibility(visible: Boolean) {
        goneAndShowAnimation(
            listOf(if (visible) vgContent else pbContent),
            listOf(if (visible) pbContent else vgContent)
        )
    }

    private fun setActionButtonVisibility(visible: Boolean) {
        vgActionButtonWrapper?.goneIf(!visible)
    }

    private fun setActionButtonText(text: String) {
        bAction?.text = text
    }

    private fun setTextDescription(text: String) {
        tvFormHint?.text = text
    }

    private fun showScreenForm(stepId: Long) {
        screensManager.showScreen(TelecheckupFormScreen.newInstance(stepId))
    }

    companion object {
        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
        private const val ARG_LAST_STEP = "ARG_LAST_STEP"

        fun newInstance(
            stepId: Long,
            stepImage: String?,
            stepStatus: TelecheckupStatus,
            lastStep: Boolean
        ): QuestionnaireFragment {
            val fragment = QuestionnaireFragment()
            // Existing arguments are kept as they are; new ones are filled only for a fresh bundle
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                putLong(ARG_STEP_ID, stepId)
                // The image key is written only when an image exists, so initView skips loading
                // when it is null.
                if (stepImage != null) putString(ARG_STEP_IMAGE, stepImage)
                putString(ARG_STEP_STATUS, stepStatus.name)
                putBoolean(ARG_LAST_STEP, lastStep)
            }
            return fragment
        }

    }
}
