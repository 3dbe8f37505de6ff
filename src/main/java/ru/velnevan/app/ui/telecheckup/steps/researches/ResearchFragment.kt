/*
 * Shows one research step of a telecheckup: a list of items, an optional header image and an
 * action button, all driven by the view model. The values given to newInstance are stored in
 * arguments, read lazily and passed to the view model when it is created. initView binds the
 * views, sends clicks to the view model and observes its state, event and flag streams. Loading,
 * content and error states swap the loader, content and refresh views with animations, events open
 * other screens, and next-step ids go to the host's onNextClicked callback.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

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
import ru.velnevan.app.ui.labaratory.LaboratoryScreen
import ru.velnevan.app.ui.telecheckup.steps.researches.analyses_description.AnalysesDescriptionScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView

class ResearchFragment : MvvmScreen<ResearchViewModel>(R.layout.f_telecheckup_research) {

	companion object {

		private const val ARG_TELECHECKUP_ID = "ARG_TELECHECKUP_ID"
		private const val ARG_STEP_ID = "ARG_STEP_ID"
		private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
		private const val ARG_STEP_STATUS = "ARG_STEP_STATUS"
		private const val ARG_LAST_STEP = "ARG_LAST_STEP"

		fun newInstance(telecheckupId: Long, stepId: Long, stepImage: String?, stepStatus: TelecheckupStatus, lastStep: Boolean): ResearchFragment {
			return ResearchFragment().apply {
				// An existing bundle is kept; a fresh fragment has none, so a new one is built.
				// The image is stored only when non-null, so a later read gives null and no image
				// is loaded.
				arguments = arguments ?: Bundle().apply {
					putLong(ARG_TELECHECKUP_ID, telecheckupId)
					putLong(ARG_STEP_ID, stepId)
					stepImage?.let { putString(ARG_STEP_IMAGE, it) }
					putString(ARG_STEP_STATUS, stepStatus.name)
					putBoolean(ARG_LAST_STEP, lastStep)
				}
			}
		}

	}

	private var rvItems: RecyclerView? = null
	private var bAction: TextView? = null
	private var ivImage: ImageView? = null
	private var pbContent: LoaderDrView? = null
	private var vgContent: ViewGroup? = null
	private var vgActionButtonWrapper: ViewGroup? = null
	private var vRefresh: RefreshView? = null
	/**
	 * Bundle.getLong returns 0 for a missing key, so this is null only when there is no arguments
	 * bundle at all.
	 */
	private val stepId: Long? by lazy { arguments?.getLong(ARG_STEP_ID) }
	/**
	 * Falls back to CURRENT when no status was stored; valueOf throws for a name that is not a
	 * TelecheckupStatus constant.
	 */
	private val stepStatus: TelecheckupStatus by lazy { TelecheckupStatus.valueOf(arguments?.getString(ARG_STEP_STATUS) ?: "CURRENT") }
	private val lastStep: Boolean? by lazy { arguments?.getBoolean(ARG_LAST_STEP) }
	/**
	 * Reading these lazy values here means arguments must already be set when the view model is
	 * first requested.
	 */
	override val viewModel by viewModel<ResearchViewModel> { parametersOf(stepId, stepStatus, lastStep) }
	/**
	 * File and guarantee-letter clicks both go to the same downloadFile call.
	 */
	private val researchRecyclerViewAdapter = ResearchRecyclerViewAdapter().apply {
		onAnalysesDescriptionButtonClicked = { viewModel.showAnalysesDescription() }
		onFileClicked = { viewModel.downloadFile(it) }
		onGuaranteeLetterClicked = { viewModel.downloadFile(it) }
	}
	/**
	 * Set by the host to move to the next step; it does nothing by default.
	 */
	var onNextClicked: (id: Long) -> Unit = {}

	override fun initView(view: View) = with(view) {
		rvItems = findViewById(R.id.rvItems)
		bAction = findViewById(R.id.bAction)
		ivImage = findViewById(R.id.ivImage)
		vgContent = findViewById(R.id.vgContent)
		pbContent = findViewById(R.id.pbContent)
		vgActionButtonWrapper = findViewById(R.id.vgActionButtonWrapper)
		vRefresh = findViewById(R.id.vRefresh)

		bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
		rvItems?.tuneVertical(researchRecyclerViewAdapter)
		bAction?.setOnClickListener { viewModel.onActionButtonClicked() }
		arguments?.getString(ARG_STEP_IMAGE)?.let {
			// Loads the stored image URL with center crop and a cross-fade.
			ivImage?.let { Glide.with(it).load(arguments?.getString(ARG_STEP_IMAGE)).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(it) }
		}
		// Retry: swaps the refresh view back to the loader before reloading.
		vRefresh?.setOnItemClickedCallback {
			showError(false)
			viewModel.loadContent()
		}

		with(viewModel) {
			// Content only fills the list. Hiding the loader again is left to the
			// setLoadContentLoaderVisibility stream.
			observe(screenState) {
				when (it) {
					is ScreenState.Loading -> setLoadContentLoaderVisibility(true)
					is ScreenState.Content -> refreshContent(it.items)
					is ScreenState.Error -> showError(true)
				}
			}
			observe(screenEvent) {
				when (it) {
					is ScreenEvent.Analyses -> showScreenAnalyses(it.content)
					is ScreenEvent.Laboratory -> showScreenLaboratory(it.stepId)
				}
			}
			observe(setLoadContentLoaderVisibility, ::setLoadContentLoaderVisibility)
			observe(setActionButtonVisibility, ::setActionButtonVisibility)
			observe(setActionButtonText, ::setActionButtonText)
			// Inside with(viewModel) this is the view model's stream, and nextClicked passes each
			// id to the fragment's own callback.
			observe(onNextClicked, ::nextClicked)
		}

	}

	private fun showError(value: Boolean) {
		// With true the loader is hidden and the refresh view shown, and false does the reverse,
		// both over 300 ms.
		goneAndShowAnimation(
			listOf(if (value) pbContent else vRefresh),
			listOf(if (value) vRefresh else pbContent),
			300, 300
		)
	}

	private fun nextClicked(id: Long) = onNextClicked(id)

	private fun refreshContent(list: List<ResearchPresModel>) {
		researchRecyclerViewAdapter.setData(list)
	}

	private fun setLoadContentLoaderVisibility(isLoading: Boolean) {
		// With true the content is hidden and the loader shown, and false does the reverse.
		goneAndShowAnimation(
			listOf(if (isLoading) vgContent else pbContent),
			listOf(if (isLoading) pbContent else vgContent)
		)
	}

	private fun setActionButtonVisibility(isVisible: Boolean) {
		// The whole wrapper is hidden, not only the button.
		vgActionButtonWrapper?.goneIf(!isVisible)
	}

	private fun setActionButtonText(text: String) {
		bAction?.text = text
	}

	private fun showScreenAnalyses(content: String) {
		screensManager.showScreen(AnalysesDescriptionScreen.newInstance(content))
	}

	private fun showScreenLaboratory(stepId: Long) {
		screensManager.showScreen(LaboratoryScreen.newInstance(stepId))
	}

}
