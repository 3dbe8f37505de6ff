/*
 * Shows a list of ProductListItem entries in a RecyclerView. Product rows use ProductViewHolder
 * and the add entry uses AddProductViewHolder. getItemViewType maps each item's subtype to an int,
 * and onCreateViewHolder maps that int back to a holder class. onBindViewHolder hands the holder
 * the current callback, which is read at bind time. A callback assigned after rows are bound
 * reaches them only once they are rebound.
 */
package ru.velnevan.app.ui.main.settings

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.ui.main.settings.ProfilePresModel.ProductListItem
import ru.velnevan.app.ui.main.settings.profile_product_view_holders.AddProductViewHolder
import ru.velnevan.app.ui.main.settings.profile_product_view_holders.ProductViewHolder
import ru.velnevan.views.recycler_view_adapters.BaseDataAdapter

/**
 * Адаптер списка продуктов
 */
internal class ProductItemsAdapter :
    BaseDataAdapter<ProductListItem, RecyclerView.ViewHolder>() {

    /**
     * Обработчик нажатия на продукт
     */
    var onProductClicked: (ProductListItem.ProductItem) -> Unit = {}

    /**
     * Обработчик нажатия на кнопку добавления продукта
     */
    var onAddProductClicked: () -> Unit = {}

    /**
     * Типы ViewHolder
     */
    override fun getItemViewType(position: Int): Int  {
        // The when has no else branch, which compiles only because these two cases cover every
        // ProductListItem.
        return when (data[position]) {
            is ProductListItem.ProductItem -> VIEW_TYPE_PRODUCT
            is ProductListItem.AddProductItem -> VIEW_TYPE_ADD_PRODUCT
        }
    }

    /**
     * Создание ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PRODUCT -> ProductViewHolder(parent)
            VIEW_TYPE_ADD_PRODUCT -> AddProductViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Привязка к ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        when {
            // Item and holder types are both checked. A product item paired with any other holder
            // type is skipped rather than cast.
            item is ProductListItem.ProductItem && holder is ProductViewHolder -> {
                holder.onClicked = onProductClicked
                holder.bind(item)
            }
            // The add entry binds no data, only the click callback.
            holder is AddProductViewHolder -> {
                holder.onClicked = onAddProductClicked
            }
        }
    }


    private companion object {
        const val VIEW_TYPE_PRODUCT = 1
        const val VIEW_TYPE_ADD_PRODUCT = 2
    }

}
