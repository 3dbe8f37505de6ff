/*
 * Shows a bottom-sheet region picker that reacts to the view model's states. A loading state shows
 * the spinner, and a content state fills a drum-style list that snaps to one row at a time. Each
 * snap sends the chosen index to the view model. Pressing save also goes through the view model,
 * whose onRegionSelected event closes the popup and passes the region on to this fragment's
 * callback. The spinner and list swap with an animation, and the sheet's peek height is refreshed
 * afterwards.
 */
package ru.velnevan.app.ui.select_region

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Region
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SelectRegionPopup : MvvmBottomSheetFragment<SelectRegionViewModel>() {

    override val viewModel: SelectRegionViewModel by viewModel()

    override val contentLayoutId: Int = R.layout.p_select_region

    /**
     * Assigned by whoever shows the popup. It runs after regionSelected has asked for the popup to
     * close.
     */
    var onRegionSelected: (Region) -> Unit = {}

    private var bClose: DrImageView? = null

    private var vgRegionsContainer: RelativeLayout? = null
    private var rvRegions: RecyclerView? = null
    private val drumRecyclerViewAdapter: DrumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private var pbLoadRegions: LoaderDrView? = null
    private var bSave: TranslatableTextDrView? = null
    private val snapHelper = LinearSnapHelper()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)

        vgRegionsContainer = view.findViewById(R.id.vgRegionsContainer)
        rvRegions = view.findViewById(R.id.rvRegions)
        pbLoadRegions = view.findViewById(R.id.pbLoadRegions)
        bSave = view.findViewById(R.id.bSave)

        bClose?.setOnClickListener {
            // Closes screens back to and including this popup, without telling the view model or
            // calling onRegionSelected.
            screensManager.closeUntil(SelectRegionPopup::class.java, inclusive = true)
        }
        rvRegions?.apply {
            tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(
                MarginBetweenVerticalListDecoration(
                    margin = 8.dp(context)
                )
            )
            // When the snap helper settles on a new adapter position, that row is highlighted and
            // position minus one goes to the view model. Adapter position 1, the row selected
            // after loading, therefore becomes index 0.
            addOnScrollListener(SnapOnScrollListener(snapHelper, onSnapPositionChangeListener = { position ->
                drumRecyclerViewAdapter.setSelectedItemPosition(position)
                viewModel.onRegionSelectionChanged(position - 1)
            }))
        }
        bSave?.setOnClickListener {
            viewModel.saveClicked()
        }

        viewModel.apply {
            observe(screenState) { state ->
                when (state) {
                    is ScreenState.Content -> refreshRegions(state.items)

                    ScreenState.Loading -> showContent(isContentVisible = false)
                }
            }
            // This is the view model's onRegionSelected event, a different member from this
            // fragment's callback of the same name.
            observe(onRegionSelected, ::regionSelected)
        }
    }

    private fun regionSelected(region: Region) {
        screensManager.closeUntil(SelectRegionPopup::class.java, inclusive = true)

        onRegionSelected(region)
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun refreshRegions(regions: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(regions)
        // The scroll is posted so the layout manager works on the new data. Row 1 is highlighted
        // and placed 68 dp from the start of the list, which matches index 0 in the snap listener.
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(1)
            (rvRegions?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                1,
                68.dp(context)
            )
        }
        // This runs at once and does not wait for the posted scroll.
        showContent(isContentVisible = true)
    }

    private fun showContent(isContentVisible: Boolean) {
        // Once the list container is visible this returns straight away. A later Loading state
        // then keeps the list on screen, and a second Content state does not replay the animation.
        if (vgRegionsContainer?.isVisible() == true) return

        val disappear = listOf(
            if (isContentVisible) pbLoadRegions else vgRegionsContainer
        )
        val appear = listOf(
            if (isContentVisible) vgRegionsContainer else pbLoadRegions
        )
        // When the animation ends, the sheet's peek height is recomputed so it fits the view that
        // is now visible.
        goneAndShowAnimation(
            disappear,
            visibleViews = appear,
            onAnimationEndCallback = {
                refreshPeekHeight()
            }
        )
    }
}
