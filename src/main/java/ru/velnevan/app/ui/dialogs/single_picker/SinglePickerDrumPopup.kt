/*
 * Bottom sheet where the user picks one value from a vertically snapping list. A caller builds it
 * with newInstance, which stores title, button texts and cancel visibility in arguments, then
 * hands it items and a starting index through setDialogItemList. initView binds the views, applies
 * those arguments and wires the RecyclerView to a LinearSnapHelper. Each snap updates both the
 * adapter's highlight and selectedItemPosition. Adapter positions run one above list indices, so
 * the code adds 1 going to the adapter and subtracts 1 coming back. Save and cancel pass
 * items[selectedItemPosition] to their callbacks, then close the top screen.
 */
package ru.velnevan.app.ui.dialogs.single_picker

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

class SinglePickerDrumPopup : MvvmBottomSheetFragment<SinglePickerDrumViewModel>() {

    /**
     * View references stay null until initView binds them.
     */
    private var tvTitle: TextView? = null
    private var bCancel: TextView? = null
    private var bSave: TextView? = null
    private var bClose: ImageView? = null
    private var rvItems: RecyclerView? = null
    /**
     * Kept as the item rather than an index and turned back into an index with indexOf, so
     * duplicate values resolve to their first match.
     */
    private var initialItem: DrumRecyclerViewAdapter.Model.Value? = null

    /**
     * The setter is renamed on the JVM so it does not clash with the explicit setOnConfirm below,
     * which has the same signature.
     */
    @set:JvmName("changeOnConfirm")
    var onConfirm: (item: DrumRecyclerViewAdapter.Model.Value) -> Unit = {}
    fun setOnConfirm(onConfirm: (item: DrumRecyclerViewAdapter.Model.Value) -> Unit) { this.onConfirm = onConfirm }
    var onCancel: (item: DrumRecyclerViewAdapter.Model.Value) -> Unit = {}

    override val viewModel: SinglePickerDrumViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_base_signle_picker_drum

    private val drumRecyclerViewAdapter = DrumRecyclerViewAdapter(96)
    private val snapHelper = LinearSnapHelper()
    private val items = mutableListOf<DrumRecyclerViewAdapter.Model.Value>()
    /**
     * List index, not adapter position; -1 until items are set or a snap happens.
     */
    private var selectedItemPosition = -1

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT"
        private const val ARG_ACCENT_BUTTON_TEXT = "ARG_ACCENT_BUTTON_TEXT"
        private const val ARG_CANCEL_BUTTON_VISIBLE = "ARG_CANCEL_BUTTON_VISIBLE"

        fun newInstance(
            title: String? = null,
            neutralButtonText: String? = null,
            accentButtonText: String? = null,
            cancelButtonVisible: Boolean = true,
        ): SinglePickerDrumPopup {
            val fragment = SinglePickerDrumPopup()
            // A freshly built fragment has no arguments, so a new Bundle is created. Null texts
            // are left out, keeping the layout's own text.
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                title?.let { putString(ARG_TITLE, it) }
                neutralButtonText?.let { putString(ARG_NEUTRAL_BUTTON_TEXT, it) }
                accentButtonText?.let { putString(ARG_ACCENT_BUTTON_TEXT, it) }
                putBoolean(ARG_CANCEL_BUTTON_VISIBLE, cancelButtonVisible)
            }
            return fragment
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        with(view) {
            tvTitle = findViewById(R.id.tvTitle)
            bCancel = findViewById(R.id.bCancel)
            bSave = findViewById(R.id.bSave)
            bClose = findViewById(R.id.bClose)
            rvItems = findViewById(R.id.rvItems)
        }

        lockScroll(true)

        arguments?.getString(ARG_TITLE)?.let { tvTitle?.text = it }
        arguments?.getString(ARG_NEUTRAL_BUTTON_TEXT)?.let { bCancel?.text = it }
        arguments?.getString(ARG_ACCENT_BUTTON_TEXT)?.let { bSave?.text = it }

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bCancel?.apply {
            // requireArguments throws if the fragment was not given arguments.
            val hideButton = !requireArguments().getBoolean(ARG_CANCEL_BUTTON_VISIBLE)
            goneIf(hideButton)
        }

        rvItems?.apply {
            tuneVertical(drumRecyclerViewAdapter)
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(MarginBetweenVerticalListDecoration(dp(8, context)))
            addOnScrollListener(
                SnapOnScrollListener(snapHelper) { position ->
                    drumRecyclerViewAdapter.setSelectedItemPosition(position)
                    // Converts the snapped adapter position back to a list index.
                    selectedItemPosition = position - 1
                }
            )
            // Posted so the layout manager has laid out before scrolling. If initialItem is unset,
            // indexOf gives -1 and the list starts at adapter position 0.
            post {
                val position = getInitialPosition() + 1
                drumRecyclerViewAdapter.setSelectedItemPosition(position)
                (rvItems?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(position, dp(68, context))
            }
        }

        bSave?.setOnClickListener {
            // Uses the last snapped or preset index, not the item on screen at click time.
            onConfirm.invoke(items[selectedItemPosition])
            screensManager.closeTopScreen()
        }

        bCancel?.setOnClickListener {
            onCancel.invoke(items[selectedItemPosition])
            screensManager.closeTopScreen()
        }
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    /**
     * May run before or after the view exists. Without a view, the posted block is skipped and
     * initView later scrolls via initialItem. For example, selectedPos 2 highlights and scrolls to
     * adapter position 3.
     */
    fun setDialogItemList(dialogItems: List<DrumRecyclerViewAdapter.Model.Value>, selectedPos: Int) {
        // Must come before setInitialPosition, which reads items.
        setItems(dialogItems)
        setInitialPosition(selectedPos)
        drumRecyclerViewAdapter.setData(dialogItems)
        selectedItemPosition = selectedPos
        view?.post {
            drumRecyclerViewAdapter.setSelectedItemPosition(selectedItemPosition + 1)
            (rvItems?.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(selectedItemPosition + 1, dp(68, context))
        }
    }

    private fun setItems(items: List<DrumRecyclerViewAdapter.Model.Value>) {
        this.items.clear()
        this.items.addAll(items)
    }

    private fun setInitialPosition(position: Int) {
        // An out-of-range position falls back to the first item.
        initialItem = items.getOrNull(position) ?: items.first()
    }

    private fun getInitialPosition(): Int {
        return items.indexOf(initialItem)
    }
}
