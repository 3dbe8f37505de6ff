/*
 * Bottom sheet that lets the user pick a gender on a snapping vertical drum list and passes the
 * choice to the onSexSelected callback. initView binds the views, wires the close and save buttons
 * and observes three LiveData streams of SexViewModel. screenState fills the drum, showContent
 * swaps the loader for the content, and onSexSelected fires once save resolves a gender. Each snap
 * stores the drum position minus one in the view model, so drum position 1 maps to gender index 0,
 * which is where refreshDrumItems starts the drum.
 */
package ru.velnevan.app.ui.create_medcard.sex

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Gender
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SexPopup: MvvmBottomSheetFragment<SexViewModel>() {
    override val viewModel by viewModel<SexViewModel>()
    override val contentLayoutId: Int = R.layout.p_select_sex

    /**
     * Set by the caller before showing the popup. It runs with the chosen gender just before the
     * popup closes, and defaults to a no-op.
     */
    var onSexSelected: (Gender) -> Unit = {}

    private val drumRecyclerViewAdapter: DrumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val snapHelper = LinearSnapHelper()

    /**
     * These view references are nullable and filled in initView, so every use goes through a safe
     * call.
     */
    private var bClose: View? = null
    private var rvItems: RecyclerView? = null
    private var bSave: TextView? = null
    private var vgSexContainer: ViewGroup? = null
    private var pbLoadSex: LoaderDrView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        rvItems = view.findViewById(R.id.rvItems)
        bSave = view.findViewById(R.id.bSave)
        vgSexContainer = view.findViewById(R.id.vgSexContainer)
        pbLoadSex = view.findViewById(R.id.pbLoadSex)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        rvItems?.run {
            tuneVertical(this, drumRecyclerViewAdapter)
            // The snap helper centres one item after a fling, and the scroll listener below
            // reports the snapped position.
            snapHelper.attachToRecyclerView(this)

            addItemDecoration(MarginBetweenVerticalListDecoration(dp(8, context)))

            addOnScrollListener(
                SnapOnScrollListener(snapHelper) { position ->
                    drumRecyclerViewAdapter.selectedItemPosition = position

                    // The drum position is shifted down by one to give an index into the view
                    // model's gender list. For example, snapped position 2 becomes index 1, and
                    // position 0 gives -1, which saveClicked ignores.
                    viewModel.onSexSelectionChanged(position - 1)
                }
            )
        }

        bSave?.setOnClickListener {
            viewModel.saveClicked()
        }

        viewModel.run {
            observe(screenState) {
                when (it) {
                    is ScreenState.Loading -> showContent(false)
                    is ScreenState.Content -> refreshDrumItems(it.items)
                }
            }
            observe(showContent) {
                this@SexPopup.showContent(it)
            }
            // This fires only after saveClicked finds a gender at the stored index.
            observe(onSexSelected) {
                sexSelected(it)
            }
        }
    }

    private fun sexSelected(gender: Gender) {
        // The callback runs first, then the popup closes itself.
        onSexSelected(gender)
        screensManager.closeTopScreen()
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    private fun refreshDrumItems(sex: List<DrumRecyclerViewAdapter.Model.Value>) {
        drumRecyclerViewAdapter.setData(sex)

        // После загрузки выделяем позицию 1 и прокручиваем к ней
        view?.post {
            // Posting waits until the view has handled the new data. Drum position 1 corresponds
            // to gender index 0, which matches the view model's initial selected index, so no
            // scroll event is needed to keep the two in step.
            drumRecyclerViewAdapter.selectedItemPosition = 1
            (rvItems?.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(1, dp(68, context))
        }
    }

    private fun showContent(animate: Boolean) {
        // Once the content container is visible, this returns early, so a later Loading state
        // cannot bring the loader back.
        if (vgSexContainer?.isVisible() == true) return

        // With animate true, the loader goes in the first list and the container in the second.
        // With false the roles are swapped, which is how the Loading state puts the loader in
        // front.
        goneAndShowAnimation(
            listOf(
                if (animate) pbLoadSex else vgSexContainer
            ),
            listOf(
                if (animate) vgSexContainer else pbLoadSex
            )
        )
    }
}
