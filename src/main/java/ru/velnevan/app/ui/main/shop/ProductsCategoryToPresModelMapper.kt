/*
 * Converts a shop category into its display model, copying id, title and image and marking it
 * selected when its id matches the given one.
 */
package ru.velnevan.app.ui.main.shop

import ru.velnevan.data.api.network.models.ShopProductCategory
import ru.velnevan.widgets.category.CategoryPresModel

class ProductsCategoryToPresModelMapper {

    /**
     * For example, a category id of 5 with selection 5 is selected, while a null selection leaves
     * every category unselected.
     */
    fun map(from: ShopProductCategory, selectCategory: Long? = null):CategoryPresModel{
        return CategoryPresModel(
            id = from.id,
            title = from.title,
            imageUrl = from.imageUrl,
            isSelected = selectCategory != null && from.id == selectCategory
        )
    }

}
