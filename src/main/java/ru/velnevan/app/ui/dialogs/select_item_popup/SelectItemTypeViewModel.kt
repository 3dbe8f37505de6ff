/*
 * Keeps the popup's items and selection mode and publishes screen state, confirm and reset events
 * as LiveData. Content appears only after the first setItems call; until then the state stays
 * Loading, because the init call finds no default list.
 */
package ru.velnevan.app.ui.dialogs.select_item_popup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.widgets.select_title.DialogItemPresModel

class SelectItemTypeViewModel(private val selectionMode: SelectionMode) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _onConfirm = MutableLiveData<List<DialogItemPresModel>>()
    val onConfirm: LiveData<List<DialogItemPresModel>> = _onConfirm

    private val _onReset = MutableLiveData<List<DialogItemPresModel>>()
    val onReset: LiveData<List<DialogItemPresModel>> = _onReset

    private var items: List<DialogItemPresModel> = mutableListOf()
    /**
     * Set only by the first setItems; it holds the same item objects as items, so Content reflects
     * their current select flags.
     */
    private var defaultItems: List<DialogItemPresModel>? = null

    init {
        defaultItems()
    }

    private fun getSelectedItems(): MutableList<DialogItemPresModel> =
        items.filter { it.select }.toMutableList()

    fun reset() {
        items.forEach { it.select = false }
        setItems(items)
        _onReset.postValue(getSelectedItems())
    }

    fun confirm() {
        _onConfirm.postValue(getSelectedItems())
    }

    /**
     * SINGLE selects only items whose id matches, e.g. ids 1,2,3 and a tap on 2 leaves just 2
     * selected, even on a repeat tap; MULTIPLE flips only matching items. The result is then
     * reposted as Content.
     */
    fun selectItem(dialogItem: DialogItemPresModel) {
        items.map { item ->
            when (selectionMode) {
                SelectionMode.SINGLE -> item.select = item.id == dialogItem.id
                SelectionMode.MULTIPLE -> {
                    if (item.id == dialogItem.id) {
                        item.select = !item.select
                    }
                }
            }
        }
        setItems(items)
    }

    fun setItems(items: List<DialogItemPresModel>) {
        if (defaultItems == null) {
            defaultItems = cloneItems(items)
        }
        this.items = items
        defaultItems()
    }

    private fun cloneItems(items: List<DialogItemPresModel>): List<DialogItemPresModel> =
        items.foldIndexed(mutableListOf()) { _, acc, item ->
            acc.apply {
                add(item)
            }
        }

    private fun defaultItems() {
        defaultItems?.let {
            _screenState.postValue(ScreenState.Content(it))
        }
    }
}
