/*
 * Fills the product card screen's view properties by looking up each id in an already inflated
 * layout and assigning the result to the matching fragment field.
 */
package ru.velnevan.app.ui.main.shop.productcard

import android.view.View
import ru.velnevan.app.R

/**
 * Keeps the id lookups out of the fragment, so every field assigned here must be visible to this
 * class and not private to the fragment.
 */
class FindViewsDelegate(private val fragment: ProductCardScreen) {

    /**
     * Must be given the inflated root before the fragment reads any of these fields. findViewById
     * only searches this view and its descendants, and an id missing from that tree gives null.
     */
    fun findViewsByIds(view: View) {
        // apply makes the fragment the receiver, so each assignment below sets a property on the
        // fragment, not on this delegate.
        fragment.apply {
            bBuy = view.findViewById(R.id.bBuy)
            vgSpecialistsIconWrapper = view.findViewById(R.id.vgSpecialistsIconWrapper)
            tvOldPrice = view.findViewById(R.id.tvOldPrice)
            tvOfferAndProgram = view.findViewById(R.id.tvOfferAndProgram)
            bBack = view.findViewById(R.id.bBack)
            bSpecialists = view.findViewById(R.id.bSpecialists)
            vgContent = view.findViewById(R.id.vgContent)
            appbarLayout = view.findViewById(R.id.appbarLayout)
            collapsingToolbar = view.findViewById(R.id.collapsingToolbar)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvBadge = view.findViewById(R.id.tvBadge)
            tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
            tvToolbarBadge = view.findViewById(R.id.tvToolbarBadge)
            vgToolbar = view.findViewById(R.id.vgToolbar)
            ivImage = view.findViewById(R.id.ivImage)
            tvDuration = view.findViewById(R.id.tvDuration)
            tvDescription = view.findViewById(R.id.tvDescription)
            tvPrice = view.findViewById(R.id.tvPrice)
            tvPriceAdditionalInfo = view.findViewById(R.id.tvPriceAdditionalInfo)
            vDescriptionDivider = view.findViewById(R.id.vDescriptionDivider)
            vSpecialistsDivider = view.findViewById(R.id.vSpecialistsDivider)
            vgLayoutContent = view.findViewById(R.id.vgLayoutContent)
            vgLayoutBottom = view.findViewById(R.id.vgLayoutBottom)
            pbContent = view.findViewById(R.id.pbContent)
            pbBuyProduct = view.findViewById(R.id.pbBuyProduct)
        }
    }
}
