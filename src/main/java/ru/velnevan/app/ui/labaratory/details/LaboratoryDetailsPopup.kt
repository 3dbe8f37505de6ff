/*
 * Shows a bottom sheet with one laboratory's icon, title, address, metro stations and work hours,
 * and lets the user confirm that laboratory. The companion stores both ids in the fragment
 * arguments. They are read lazily and handed to the view model, which emits the screen state, a
 * selection event and the loader visibility. initView binds the views and subscribes to these
 * streams. A tap on select swaps the button for a loader and calls the view model only after that
 * animation, and the host learns of a confirmed selection through the onLaboratorySelected
 * callback.
 */
package ru.velnevan.app.ui.labaratory.details

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.LoaderDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class LaboratoryDetailsPopup : MvvmBottomSheetFragment<LaboratoryDetailsViewModel>() {

    companion object {
        private const val ARG_LABORATORY_ID = "ARG_LABORATORY_ID"
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        /**
         * A freshly created fragment has no arguments, so a new Bundle holding both ids is
         * attached under their named keys.
         */
        fun newInstance(telecheckupStepId: Long, laboratoryId: Long): LaboratoryDetailsPopup {
            val fragment = LaboratoryDetailsPopup()

            var arguments: Bundle? = fragment.arguments
            if (arguments == null) {
                arguments = Bundle()
                arguments.putLong(ARG_LABORATORY_ID, laboratoryId)
                arguments.putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
            }
            fragment.arguments = arguments
            return fragment
        }

    }

    /**
     * The host assigns this to react once the view model reports a confirmed selection; by default
     * it does nothing.
     */
    var onLaboratorySelected: () -> Unit = {}
    /**
     * Null only when arguments are absent; getLong gives 0 for a missing key.
     */
    private val laboratoryId by lazy { arguments?.getLong(ARG_LABORATORY_ID) }
    private val telecheckupStepId by lazy { arguments?.getLong(ARG_TELECHECKUP_STEP_ID) }
    /**
     * Ids go in laboratory-then-step order to match the destructuring in the Koin module.
     */
    override val viewModel by viewModel<LaboratoryDetailsViewModel>(
        parameters = { parametersOf(laboratoryId, telecheckupStepId) }
    )
    override val contentLayoutId = R.layout.p_laboratory_info
    private var bClose: ImageView? = null
    private var bSelect: TextView? = null
    private var rvMetroItems: ListWidget? = null
    private var pbSelect: LoaderDrView? = null
    private var ivIcon: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvAddress: TextView? = null
    private var tvWorkTime: TextView? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bSelect = view.findViewById(R.id.bSelect)
        rvMetroItems = view.findViewById(R.id.rvMetroItems)
        pbSelect = view.findViewById(R.id.pbSelect)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvAddress = view.findViewById(R.id.tvAddress)
        tvWorkTime = view.findViewById(R.id.tvWorkTime)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        // The view model call waits for the swap animation to finish, so the loader is already
        // visible when the request starts.
        bSelect?.setOnClickListener {
            setSelectLaboratoryLoaderVisibility(true) {
                viewModel.confirmSelectLaboratory()
            }
        }

        // Loading leaves the views as laid out; only Content fills them.
        observe(viewModel.screenState) { screenState ->
            when (screenState) {
                is ScreenState.Loading -> {}
                is ScreenState.Content -> refreshLaboratoryInfo(screenState.item)
            }
        }

        observe(viewModel.onLaboratorySelected) {
            laboratorySelected()
        }

        observe(viewModel.setSelectLaboratoryLoaderVisibility) {
            setSelectLaboratoryLoaderVisibility(it)
        }
    }


    private fun laboratorySelected() = onLaboratorySelected()

    override fun applyTheme() {
        bSelect?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )
    }

    /**
     * True hides the select button and shows the loader, and false reverses this. Each phase takes
     * 150 ms, and the callback runs when the animation completes.
     */
    private fun setSelectLaboratoryLoaderVisibility(isVisible: Boolean, onAnimationComplete: () -> Unit = {}) {
        goneAndShowAnimation(
            listOf(if (isVisible) bSelect else pbSelect),
            listOf(if (isVisible) pbSelect else bSelect),
            150L,
            150L,
            onAnimationComplete
        )
    }

    private fun refreshLaboratoryInfo(model: LaboratoryPresModel) {
        // Glide loads the icon at 128 dp and crops it to a circle. The same placeholder is shown
        // while loading, on error and when the URL is null.
        ivIcon?.let { iv ->
            Glide.with(iv.context)
                .load(model.iconUrl)
                .override(128.dp(iv.context))
                .circleCrop()
                .placeholder(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .error(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .fallback(ru.velnevan.base.R.drawable.placeholder_laboratory_icon)
                .into(iv)
        }

        tvTitle?.text = model.title
        tvAddress?.text = model.address

        // The metro list is hidden when there are no stations, but its data is still set.
        rvMetroItems?.let { rv ->
            rv.goneIf(model.metroStations.isEmpty())
            rv.setDataHideProgress(setMetro(model.metroStations))
        }

        tvWorkTime?.text = model.workTimeDescription
    }

    /**
     * Wraps each station in a MetroItemWidget in input order; an empty list gives an empty result.
     */
    private fun setMetro(metro: List<MetroPresModel>): List<WidgetItem> {
        val result = mutableListOf<WidgetItem>()
        metro.forEach {
            val widget = MetroItemWidget(it)
            result.add(widget)
        }
        return result
    }

}
