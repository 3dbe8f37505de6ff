/*
 * Product data ready for display: dates and prices are already strings, and the lists of service
 * rows, allowed specializations and allowed doctors feed the product screen's widgets.
 */
package ru.velnevan.app.ui.product

import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

class ProductPresModel(
    val id: Long,
    val imageUrl: String?,
    val name: String,
    val description: String,
    val purchaseDateTime: String,
    val expireDateTime: String,
    val price: String,
    val priceWithDiscount: String,
    val isMyProduct: Boolean,
    val services: List<ThreeTitlePresModel>,
    val allowedSpecializations: List<SpecialistPresModel>,
    val allowedDoctors: List<ProductDoctorPresModel>
)
