/*
 * Shows a bottom sheet with two vertical snapping drums and returns the pair of values chosen on
 * them. The caller fills both drums through setDialogItemList, which copies the lists, finds the
 * starting items and scrolls to them. initView wires each RecyclerView to its adapter and snap
 * helper, and repeats the scroll once the view exists. Each snap stores a plain list index in
 * selectedFirstItemPosition or selectedSecondItemPosition, while the adapters and scrolls use that
 * index plus one because the header counts as position 0. Save and Cancel both read the stored
 * indices, call their callback with the two values and close the sheet.
 */
package ru.velnevan.app.ui.dialogs.range_picker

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
import ru.velnevan.utils.recycler_view.SnapOnScrollListener
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.tuneVertical
import ru.velnevan.views.recycler_view_adapters.DrumRecyclerViewAdapter

/**
 * Диалог выбора двух значений на барабанах
 */
class RangePickerDrumPopup : MvvmBottomSheetFragment<RangePickerDrumViewModel>() {

    override val viewModel: RangePickerDrumViewModel by viewModel()

    override val contentLayoutId = R.layout.p_base_range_picker_drum

    private var tvTitle: TextView? = null
    private var bCancel: TextView? = null
    private var bSave: TextView? = null
    private var bClose: ImageView? = null
    private var rvFirstItems: RecyclerView? = null
    private var rvSecondItems: RecyclerView? = null

    private val firstAdapter = DrumRecyclerViewAdapter(96)
    private val secondAdapter = DrumRecyclerViewAdapter(96)
    private val firstSnapHelper = LinearSnapHelper()
    private val secondSnapHelper = LinearSnapHelper()
    /**
     * Starting items are kept as values and turned back into indices with indexOf, so if a value
     * appears more than once, the first matching index wins.
     */
    private var firstInitialItem: DrumRecyclerViewAdapter.Model.Value? = null //начальный элемент для первого барабана
    private var secondInitialItem: DrumRecyclerViewAdapter.Model.Value? = null //начальный элемент для второго барабана
    /**
     * Index into firstItems without the header offset; it stays -1 until setDialogItemList or a
     * snap sets it.
     */
    private var selectedFirstItemPosition: Int = -1
    private var selectedSecondItemPosition: Int = -1

    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit setOnConfirm
     * function below, which has the same signature.
     */
    @set:JvmName("changeOnConfirm")
    var onConfirm: (Pair<DrumRecyclerViewAdapter.Model.Value, DrumRecyclerViewAdapter.Model.Value>) -> Unit = {}
    fun setOnConfirm(onConfirm: (Pair<DrumRecyclerViewAdapter.Model.Value, DrumRecyclerViewAdapter.Model.Value>) -> Unit) { this.onConfirm = onConfirm }
    var onCancel: (Pair<DrumRecyclerViewAdapter.Model.Value, DrumRecyclerViewAdapter.Model.Value>) -> Unit = {}

    private val firstItems = mutableListOf<DrumRecyclerViewAdapter.Model.Value>()
    private val secondItems = mutableListOf<DrumRecyclerViewAdapter.Model.Value>()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bCancel = view.findViewById(R.id.bCancel)
        bSave = view.findViewById(R.id.bSave)
        bClose = view.findViewById(R.id.bClose)
        rvFirstItems = view.findViewById(R.id.rvFirstItems)
        rvSecondItems = view.findViewById(R.id.rvSecondItems)

        lockScroll(true)

        // Each text replaces the layout text only when the argument was supplied; newInstance
        // stores nothing for a null string.
        arguments?.getString(ARG_TITLE)?.let { tvTitle?.text = it }
        arguments?.getString(ARG_NEUTRAL_BUTTON_TEXT)?.let { bCancel?.text = it }
        arguments?.getString(ARG_ACCENT_BUTTON_TEXT)?.let { bSave?.text = it }

        bClose?.setOnClickListener { closePopup() }

        // newInstance always stores this flag, and when it is false the cancel button is gone.
        bCancel?.goneIf(!requireArguments().getBoolean(ARG_CANCEL_BUTTON_VISIBLE))

        rvFirstItems?.let { rv ->
            rv.tuneVertical(firstAdapter)
            firstSnapHelper.attachToRecyclerView(rv)
            rv.addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(rv.context)))
            // Each snap highlights the raw adapter position and stores the list index that Save
            // and Cancel read.
            rv.addOnScrollListener(SnapOnScrollListener(firstSnapHelper) { position ->
                firstAdapter.setSelectedItemPosition(position.toInt())
                // Snap positions count the header, so subtracting 1 maps back to an index in
                // firstItems; snapping onto the header selects index 0.
                selectedFirstItemPosition = (position.toInt() - 1).coerceAtLeast(0)
            })
            // Posted so the scroll runs after layout. If setDialogItemList has not been called,
            // firstInitialItem is null, indexOf gives -1 and the position becomes 0, the header.
            // With a starting index of 2 the drum scrolls to adapter position 3, placed 68dp below
            // the top.
            view.post {
                val position = getFirstInitialPosition() + 1//+1 так как шапку считаем в списке
                firstAdapter.setSelectedItemPosition(position)
                (rvFirstItems?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(position, 68.dp(rv.context))
            }
        }
        rvSecondItems?.let { rv ->
            rv.tuneVertical(secondAdapter)
            secondSnapHelper.attachToRecyclerView(rv)
            rv.addItemDecoration(MarginBetweenVerticalListDecoration(8.dp(rv.context)))
            // Mirrors the first drum's listener for the second list.
            rv.addOnScrollListener(SnapOnScrollListener(secondSnapHelper) { position ->
                secondAdapter.setSelectedItemPosition(position.toInt())
                selectedSecondItemPosition = (position.toInt() - 1).coerceAtLeast(0)
            })
            view.post {
                val position = getSecondInitialPosition() + 1//+1 так как шапку считаем в списке
                secondAdapter.setSelectedItemPosition(position)
                (rvSecondItems?.layoutManager as? LinearLayoutManager)
                    ?.scrollToPositionWithOffset(position, 68.dp(rv.context))
            }
        }
        bSave?.setOnClickListener {
            // Returns the values under the last stored list indices, not the adapter positions.
            onConfirm.invoke(Pair(firstItems[selectedFirstItemPosition], secondItems[selectedSecondItemPosition]))
            closePopup()
        }
        bCancel?.setOnClickListener {
            // Cancel reports the current selection in the same way before closing.
            onCancel.invoke(Pair(firstItems[selectedFirstItemPosition], secondItems[selectedSecondItemPosition]))
            closePopup()
        }
    }

    override fun applyTheme() {
        bSave?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    /**
     * Order matters here: the lists are copied first because setInitialPosition reads them. When
     * the view does not exist yet, view is null and the scroll is skipped here, leaving it to the
     * posts in initView.
     */
    fun setDialogItemList(
        firstItems: List<DrumRecyclerViewAdapter.Model.Value>,
        firstSelectedPos: Int,
        secondItems: List<DrumRecyclerViewAdapter.Model.Value>,
        secondSelectedPos: Int
    ) {
        setItems(firstItems, secondItems)
        setInitialPosition(firstSelectedPos, secondSelectedPos)
        firstAdapter.setData(firstItems)
        secondAdapter.setData(secondItems)
        // Stored without the header offset; the +1 is added only where the adapter and layout
        // manager are touched.
        selectedFirstItemPosition = getFirstInitialPosition()
        selectedSecondItemPosition = getSecondInitialPosition()
        view?.post {
            firstAdapter.setSelectedItemPosition(selectedFirstItemPosition + 1)
            rvFirstItems?.let {
                (rvFirstItems?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(selectedFirstItemPosition + 1, 68.dp(context))
            }
            secondAdapter.setSelectedItemPosition(selectedSecondItemPosition + 1)
            rvSecondItems?.let {
                (rvSecondItems?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(selectedSecondItemPosition + 1, 68.dp(context))
            }
        }
    }

    fun setItems(
        firstItems: List<DrumRecyclerViewAdapter.Model.Value>,
        secondItems: List<DrumRecyclerViewAdapter.Model.Value>
    ) {
        this.firstItems.clear()
        this.firstItems.addAll(firstItems)
        this.secondItems.clear()
        this.secondItems.addAll(secondItems)
    }
    private fun setInitialPosition(firstItemSelectedPos: Int, secondItemSelectedPos: Int) {
        // An out-of-range start falls back to the first item for the first drum and the last item
        // for the second. For example, -1 on both selects the first and last entries. An empty
        // list makes first() or last() throw.
        firstInitialItem = firstItems.getOrNull(firstItemSelectedPos) ?: firstItems.first()
        secondInitialItem = secondItems.getOrNull(secondItemSelectedPos) ?: secondItems.last()
    }

    private fun getFirstInitialPosition(): Int {
        // Returns -1 when firstInitialItem is null or not in the list.
        return firstItems.indexOf(firstInitialItem)
    }

    private fun getSecondInitialPosition(): Int {
        return secondItems.indexOf(secondInitialItem)
    }

    private fun closePopup() {
        screensManager.closeUntil(RangePickerDrumPopup::class.java, true)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT"
        private const val ARG_ACCENT_BUTTON_TEXT = "ARG_ACCENT_BUTTON_TEXT"
        private const val ARG_CANCEL_BUTTON_VISIBLE = "ARG_CANCEL_BUTTON_VISIBLE"

        fun newInstance(
            title: String? = null,
            neutralButtonText: String? = null,
            accentButtonText: String? = null,
            cancelButtonVisible: Boolean = true
        ): RangePickerDrumPopup {
            val fragment = RangePickerDrumPopup()
            // A new fragment has no arguments, so a fresh Bundle is always built here.
            fragment.arguments = fragment.arguments ?: Bundle().apply {
                title?.let { putString(ARG_TITLE, it) }
                neutralButtonText?.let { putString(ARG_NEUTRAL_BUTTON_TEXT, it) }
                accentButtonText?.let { putString(ARG_ACCENT_BUTTON_TEXT, it) }
                putBoolean(ARG_CANCEL_BUTTON_VISIBLE, cancelButtonVisible)
            }
            return fragment
        }
    }
}
