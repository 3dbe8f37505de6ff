/*
 * Shows a bottom sheet of selectable items with a title, close, cancel and confirm buttons, and
 * reports results through the onConfirm, onReset and onItemSelect callbacks. newInstance stores
 * the texts, cancel visibility and selection mode in the arguments. The caller must call
 * setDialogItemList before the view is built. The view model drives the screen through LiveData:
 * Loading shows progress, Content rebuilds the list, and a confirm or reset event calls the
 * matching callback and closes the sheet.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneIf
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.item.SelectTitleItemWidget

class SelectItemTypePopup : MvvmBottomSheetFragment<SelectItemTypeViewModel>() {

    private var tvTitle: TextView? = null
    private var bCancel: TextView? = null
    private var bConfirm: TextView? = null
    private var bClose: ImageView? = null
    private var rvFileTypes: ListWidget? = null

    var onConfirm: (List<DialogItemPresModel>) -> Unit = {}
    var onReset: (List<DialogItemPresModel>) -> Unit = {}
    var onItemSelect: (DialogItemPresModel) -> Unit = {}

    /**
     * Holds the items from setDialogItemList until initView passes them to the view model; later
     * changes are not forwarded.
     */
    private var items: List<DialogItemPresModel> = listOf()

    override val contentLayoutId: Int
        get() = R.layout.p_base_select_item_dialog
    /**
     * A missing name falls back to MULTIPLE, but a name that matches no constant makes valueOf
     * throw.
     */
    private val selectionMode by lazy {
        val name = arguments?.getString(ARG_SELECTION_MODE_NAME)
        SelectionMode.valueOf(name ?: SelectionMode.MULTIPLE.name)
    }
    override val viewModel: SelectItemTypeViewModel by viewModel {
        parametersOf(selectionMode)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.tvTitle)
        bCancel = view.findViewById(R.id.bCancel)
        bConfirm = view.findViewById(R.id.bConfirm)
        bClose = view.findViewById(R.id.bClose)
        rvFileTypes = view.findViewById(R.id.rvFileTypes)

        arguments?.getString(ARG_TITLE)?.let {
            tvTitle?.text = it
        }
        arguments?.getString(ARG_NEUTRAL_BUTTON_TEXT)?.let {
            bCancel?.text = it
        }
        arguments?.getString(ARG_ACCENT_BUTTON_TEXT)?.let {
            bConfirm?.text = it
        }
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        // getBoolean returns false when the key is absent, so a bundle not built by newInstance
        // hides the cancel button.
        bCancel?.goneIf(!requireArguments().getBoolean(ARG_CANCEL_BUTTON_VISIBLE))
        bConfirm?.setOnClickListener {
            viewModel.confirm()
        }
        bCancel?.setOnClickListener {
            viewModel.reset()
        }

        // Inside run, onConfirm and onReset resolve to the view model's LiveData, not this
        // fragment's callbacks; ::confirm and ::reset refer to the private list-taking methods
        // below.
        viewModel.run {
            observe(screenState) { viewState ->
                when (viewState) {
                    is ScreenState.Loading -> handleScreenStateLoading()
                    is ScreenState.Content -> mapData(viewState.items)
                }
            }
            observe(onConfirm, ::confirm)
            observe(onReset, ::reset)
        }
        viewModel.setItems(items)
    }

    /**
     * The view model's reset always posts an empty list here, because it has just deselected every
     * item.
     */
    private fun reset(list: List<DialogItemPresModel>) {
        onReset(list)
        screensManager.closeTopScreen()
    }

    private fun confirm(list: List<DialogItemPresModel>) {
        onConfirm(list)
        screensManager.closeTopScreen()
    }

    override fun applyTheme() {
        bCancel?.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        bConfirm?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }

    fun setDialogItemList(dialogItems: List<DialogItemPresModel>) {
        this.items = dialogItems
    }

    /**
     * Runs on every Content state, so each tap rebuilds all widgets; onClick is attached before
     * wrapping so that a tap first updates selection in the view model and then notifies the
     * caller.
     */
    private fun mapData(dialogItems: List<DialogItemPresModel>) {
        rvFileTypes?.setDataHideProgress(
            mutableListOf<WidgetItem>().also {
                dialogItems.forEach { dialogItem ->
                    dialogItem.onClick = { selectedDialogItem ->
                        viewModel.selectItem(selectedDialogItem)
                        onItemSelect(selectedDialogItem)
                    }
                }
                it.addAll(dialogItems.map(::SelectTitleItemWidget))
            }
        )
        refreshPeekHeight()
    }

    private fun handleScreenStateLoading() {
        rvFileTypes?.setProgressAndItems(true)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_NEUTRAL_BUTTON_TEXT = "ARG_NEUTRAL_BUTTON_TEXT"
        private const val ARG_ACCENT_BUTTON_TEXT = "ARG_ACCENT_BUTTON_TEXT"
        private const val ARG_SELECTION_MODE_NAME = "ARG_SELECTION_MODE_NAME"
        private const val ARG_CANCEL_BUTTON_VISIBLE = "ARG_CANCEL_BUTTON_VISIBLE"

        fun newInstance(
            title: String? = null,
            neutralButtonText : String? = null,
            accentButtonText : String? = null,
            selectionMode : SelectionMode = SelectionMode.MULTIPLE,
            cancelButtonVisible: Boolean = true
        ) = SelectItemTypePopup().apply {
            // A fresh instance has null arguments, so a new bundle is filled; optional texts are
            // stored only when non-null, so the layout keeps its own text otherwise.
            arguments = arguments ?: Bundle().apply {
                title?.let { putString(ARG_TITLE, it) }
                neutralButtonText?.let { putString(ARG_NEUTRAL_BUTTON_TEXT, it) }
                accentButtonText?.let { putString(ARG_ACCENT_BUTTON_TEXT, it) }
                putString(ARG_SELECTION_MODE_NAME, selectionMode.name)
                putBoolean(ARG_CANCEL_BUTTON_VISIBLE, cancelButtonVisible)
            }
        }
    }
}
