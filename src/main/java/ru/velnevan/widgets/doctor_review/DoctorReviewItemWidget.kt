/*
 * Binds a DoctorReviewPresModel to the w_item_doctor_review layout resource as a WidgetItem.
 */
package ru.velnevan.widgets.doctor_review

import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.WidgetItem

class DoctorReviewItemWidget(override val itemData: DoctorReviewPresModel) : WidgetItem {
    override val res: Int = R.layout.w_item_doctor_review
}
