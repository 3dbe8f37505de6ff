/*
 * Bottom-sheet popup that loads relationships through its view model, shows them on a snapping
 * drum list and passes the chosen one back to the caller. A loader is shown while the view model
 * reports Loading, and the list container replaces it on the first Content state. Scrolling
 * highlights the snapped drum row and reports its position to the view model. The save button
 * calls the view model, whose onRelationshipSelected event closes the popup and then invokes the
 * callback. Callers should set onRelationshipSelected after newInstance, since the default
 * callback does nothing.
 */
package ru.velnevan.app.ui.select_relationships

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SelectRelationshipsPopup : MvvmBottomSheetFragment<SelectRelationshipsViewModel>() {

    companion object {
        fun newInstance(codeSex: String?): SelectRelationshipsPopup = SelectRelationshipsPopup().apply {
            // A new Bundle is built only when no arguments exist yet. A null codeSex is stored as
            // a null value under the key.
            arguments = arguments ?: Bundle().apply { putString(ARG_CODE_SEX, codeSex) }
        }

        private const val ARG_CODE_SEX = "ARG_CODE_SEX"
    }

    private var bClose: ImageView? = null
    private var bSave: TextView? = null
    private var vgRelationshipsContainer: ViewGroup? = null
    private var rvItems: RecyclerView? = null
    private var pbLoadRelationships: LoaderDrView? = null

    /**
     * Lazy, so the arguments are read only when the view model first needs its parameter, after
     * newInstance has set them.
     */
    private val codeSex: String? by lazy { arguments?.getString(ARG_CODE_SEX) }

    override val viewModel: SelectRelationshipsViewModel by viewModel { parametersOf(codeSex) }
    override val contentLayoutId: Int = R.layout.p_select_relationships

    var onRelationshipSelected: (Relationship) -> Unit = {}

    private val drumRecyclerViewAdapter: DrumRecyclerViewAdapter = DrumRecyclerViewAdapter(
        defaultElementHeight = 96
    )
    private val snapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        rvItems = view.findViewById(R.id.rvItems)
        bSave = view.findViewById(R.id.bSave)
        vgRelationshipsContainer = view.findViewById(R.id.vgRelationshipsContainer)
        pbLoadRelationships = view.findViewById(R.id.pbLoadRelationships)
        bClose?.setOnClickListener { screensManager.closeUntil(SelectRelationshipsPopup::class.java, inclusive = true) }

        rvItems?.let {
            it.tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(it)
            it.addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(it.context)))
            it.addOnScrollListener(SnapOnScrollListener(snapHelper) { position ->
                drumRecyclerViewAdapter.setSelectedItemPosition(position)
                // The drum position is shifted down by one before it reaches the view model. Drum
                // position 1, which refreshDrumItems selects first, is reported as index 0.
                viewModel.onRegionSelectionChanged(position - 1)
            })
        }

        bSave?.setOnClickListener { viewModel.saveClicked() }

        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> showContent(false)
                is ScreenState.Content -> refreshDrumItems(state.items)
            }
        }
        observe(viewModel.onRelationshipSelected, ::relationshipSelected)
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun refreshDrumItems(regions: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(regions)
        // Posted so that the selection and the scroll run after the new data has been handed to
        // the list. Row 1 is then placed 68 dp from the top, matching the index 0 mapping used by
        // the scroll listener.
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(1)
            (rvItems?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(1, 68.dp(context))
        }
        showContent(true)
    }

    private fun showContent(value: Boolean) {
        // Once the content is shown, it is never switched back
        if (vgRelationshipsContainer?.isVisible() == true) return

        // True shows the container and hides the loader, and false does the reverse. With the
        // guard above, a Loading state that arrives after the content is visible changes nothing.
        val showViews = if (value) vgRelationshipsContainer else pbLoadRelationships
        val hideViews = if (value) pbLoadRelationships else vgRelationshipsContainer

        // The peek height is refreshed once the animation has run, so the sheet can fit whichever
        // view is now visible.
        goneAndShowAnimation(listOf(hideViews), listOf(showViews)) { refreshPeekHeight() }
    }

    private fun relationshipSelected(relationship: Relationship) {
        // The close is requested before the callback runs, so the caller gets the relationship
        // after the popup has asked to close.
        screensManager.closeUntil(SelectRelationshipsPopup::class.java, inclusive = true)
        onRelationshipSelected(relationship)
    }
}
