/*
 * Bottom sheet that lists grouped selectable items and reports the chosen one. Callers pass the
 * groups to setItems and set onItemSelected before the view is built. initView then finds the list
 * and renders the stored groups, each as one header widget. A click on any item calls
 * onItemSelected, then asks screensManager to close screens back to this popup class.
 */
package ru.velnevan.app.ui.dialogs.items_popup

import android.os.Bundle
import android.view.View
import java.util.ArrayList
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.select_title.DialogItemPresModel
import ru.velnevan.widgets.select_title.DialogItemsGroup
import ru.velnevan.widgets.select_title.layout.SelectHeaderLayoutWidget

class ItemsPopup : MvvmBottomSheetFragment<ItemPopupViewModel>() {
    var onItemSelected: (DialogItemPresModel) -> Unit = { }

    override val viewModel by viewModel<ItemPopupViewModel>()
    override val contentLayoutId = R.layout.p_base_items

    private var dialogs: List<DialogItemsGroup>? = null
    private var rvItems: ListWidget? = null

    /**
     * Only stores the groups, so a call after initView does not refresh the list.
     */
    fun setItems(itemsGroup: List<DialogItemsGroup>) {
        dialogs = itemsGroup
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvItems = view.findViewById(R.id.rvItems)
        dialogs?.also(::setDialogItems)
    }


    private fun setDialogItems(dialogs: List<DialogItemsGroup>) {
        val items = ArrayList<WidgetItem>()
        dialogs.forEach { group ->
            group.items.forEach {
                // Replaces any onClick the item already had.
                it.onClick = { selectItem ->
                    onItemSelected(selectItem)
                    screensManager.closeUntil(ItemsPopup::class.java, true)
                }
            }
            items.add(SelectHeaderLayoutWidget(group))
        }
        rvItems?.setDataHideProgress(items)
    }
}
