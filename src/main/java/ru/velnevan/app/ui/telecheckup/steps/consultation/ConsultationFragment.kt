/*
 * Shows one telecheckup step built around consultations: a list of consultation items, an optional
 * header image and an action button, with loading and error states driven by
 * ConsultationViewModel. newInstance packs the step data into arguments, and the lazy fields read
 * them back to build the view model's parameters. initView binds the views and then subscribes to
 * the view model's streams. The screen state switches between loader, list and refresh view, and
 * screen events open the chat, results, details or doctor search through screensManager. A
 * next-step request is handed to the host through onNextClicked.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.chat.ChatScreen
import ru.velnevan.app.ui.consultation_details.ConsultationDetailsScreen
import ru.velnevan.app.ui.consultation_results.ConsultationResultsScreen
import ru.velnevan.app.ui.search_doctors.SearchDoctorsByNameScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class ConsultationFragment :
        MvvmScreen<ConsultationViewModel>(R.layout.f_telecheckup_consultation) {

    /**
     * Null only when no arguments are set; with arguments but no key, Bundle.getLong yields 0.
     */
    private val stepId by lazy { arguments?.getLong(ARG_STEP_ID) }
    private val stepStatus by lazy {
        // A missing status string falls back to "NEXT". A string that is not a TelecheckupStatus
        // constant name makes valueOf throw IllegalArgumentException.
        TelecheckupStatus.valueOf(arguments?.getString(ARG_STEP_STATUS) ?: "NEXT")
    }
    /**
     * Bundle.getBoolean yields false when the key is absent.
     */
    private val lastStep by lazy { arguments?.getBoolean(ARG_LAST_STEP) }
    /**
     * The view model is resolved on first access, in initView, so the arguments must already be
     * attached by then for the three parameters to carry real values.
     */
    override val viewModel: ConsultationViewModel by viewModel { parametersOf(stepId, stepStatus, lastStep) }

    private var rvItems: RecyclerView? = null
    private var bAction: TextView? = null
    private var ivImage: ImageView? = null
    private var vgContent: ViewGroup? = null
    private var pbContent: LoaderDrView? = null
    private var vgActionButtonWrapper: ViewGroup? = null
    private var vRefresh: RefreshView? = null

    /**
     * The host assigns this callback; the default lambda ignores the step id.
     */
    var onNextClicked: (Long) -> Unit = { }

    /**
     * The adapter is created with the fragment, but its click lambda reaches viewModel only when
     * an item is tapped, after the view exists.
     */
    private val consultationRecyclerViewAdapter = ConsultationRecyclerViewAdapter().apply {
        onConsultationClicked = { viewModel.showConsultationInfo(it.id) }
    }

    override fun initView(view: View) {
        rvItems = view.findViewById(R.id.rvItems)
        bAction = view.findViewById(R.id.bAction)
        ivImage = view.findViewById(R.id.ivImage)
        vgContent = view.findViewById(R.id.vgContent)
        pbContent = view.findViewById(R.id.pbContent)
        vgActionButtonWrapper = view.findViewById(R.id.vgActionButtonWrapper)
        vRefresh = view.findViewById(R.id.vRefresh)

        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        rvItems?.tuneVertical(consultationRecyclerViewAdapter)
        bAction?.setOnClickListener { viewModel.onActionButtonClicked() }
        // Only runs when an image URL was stored; newInstance leaves the key out for a null image.
        arguments?.getString(ARG_STEP_IMAGE)?.let { url ->
            ivImage?.run {
                Glide.with(this)
                        .load(url)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(this)
            }
        }
        // Retry tap: swaps the refresh view back out first, then asks the view model to reload.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadInfo()
        }

        // Loading shows the loader, Content replaces the adapter data and Error swaps in the
        // refresh view.
        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> setContentLoaderVisibility(true)
                is ScreenState.Content -> refreshContent(screenState.items)
                is ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.ConsultationInfo -> showConsultationInfo(event.consultation)
                is ScreenEvent.SearchDoctors -> showScreenSearchDoctors(event.stepId)
            }
        }
        observe(viewModel.setActionButtonVisibility, ::setActionButtonVisibility)
        observe(viewModel.setActionButtonText, ::setActionButtonText)
        observe(viewModel.setContentLoaderVisibility, ::setContentLoaderVisibility)
        // Step ids from the view model go through nextClicked to the host's onNextClicked.
        observe(viewModel.onNextClicked, ::nextClicked)
    }

    /**
     * Both branches pass the same three views in opposite lists with 300 ms durations, so
     * showError(false) undoes showError(true).
     */
    private fun showError(isVisible: Boolean) {
        if (isVisible) {
            goneAndShowAnimation(
                    listOf(pbContent, vgActionButtonWrapper),
                    listOf(vRefresh),
                    300L,
                    300L
            )
        } else {
            goneAndShowAnimation(
                    listOf(vRefresh),
                    listOf(pbContent, vgActionButtonWrapper),
                    300L,
                    300L
            )
        }
    }

    private fun refreshContent(items: List<ConsultationItemPresModel>) {
        consultationRecyclerViewAdapter.setData(items)
    }

    private fun nextClicked(stepId: Long) {
        onNextClicked.invoke(stepId)
    }

    private fun setActionButtonVisibility(isVisible: Boolean) {
        // goneIf receives the negated flag, so true keeps the wrapper visible.
        vgActionButtonWrapper?.goneIf(!isVisible)
    }

    private fun setActionButtonText(text: String) {
        bAction?.text = text
    }

    /**
     * With true, vgContent goes in the first list and pbContent in the second; false reverses
     * them. No durations are passed here, unlike showError.
     */
    private fun setContentLoaderVisibility(isVisible: Boolean) {
        goneAndShowAnimation(
                listOf(if (isVisible) vgContent else pbContent),
                listOf(if (isVisible) pbContent else vgContent)
        )
    }

    private fun showScreenSearchDoctors(stepId: Long) {
        screensManager.showScreen(SearchDoctorsByNameScreen.newInstance(stepId))
    }

    private fun showConsultationInfo(consultation: Consultation) {
        // Example: a FILLED consultation opens ConsultationResultsScreen. Any status other than
        // WAITING, CONNECTED or FILLED opens ConsultationDetailsScreen.
        when (consultation.status) {
            ConsultationStatus.WAITING,
            ConsultationStatus.CONNECTED -> {
                // WAITING and CONNECTED consultations open the chat, tagged with the ChatScreen
                // class name.
                screensManager.showScreen(
                        ChatScreen.newInstance(consultation.chatId, consultation.id),
                        tag = ChatScreen::class.java.name
                )
            }
            ConsultationStatus.FILLED ->
                screensManager.showScreen(ConsultationResultsScreen.newInstance(consultation.id))
            else ->
                screensManager.showScreen(ConsultationDetailsScreen.newInstance(consultation.id))
        }
    }

    companion object {

        private const val ARG_STEP_ID = "ARG_STEP_ID"
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
        private const val ARG_LAST_STEP = "ARG_LAST_STEP"
        private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"

        fun newInstance(
                telecheckupId: Long,
                stepId: Long,
                stepImage: String?,
                stepStatus: TelecheckupStatus,
                lastStep: Boolean
        ) = ConsultationFragment().apply {
            // Arguments are filled only when the fragment has none yet
            arguments = arguments ?: Bundle().apply {
                putLong(ARG_TELECHECKUP_ID, telecheckupId)
                putLong(ARG_STEP_ID, stepId)
                stepImage?.let { putString(ARG_STEP_IMAGE, it) }
                // Stored by enum name so that valueOf in stepStatus can read it back.
                putString(ARG_STEP_STATUS, stepStatus.name)
                putBoolean(ARG_LAST_STEP, lastStep)
            }
        }

    }

}
