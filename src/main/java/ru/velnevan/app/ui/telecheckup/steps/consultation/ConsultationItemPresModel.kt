/*
 * Closed set of row models for the consultation list; because the class is sealed, the adapter's
 * `when` expressions can cover every row kind without an else branch.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

sealed class ConsultationItemPresModel {
    class Description(val text: String) : ConsultationItemPresModel()
    class Date(val text: String) : ConsultationItemPresModel()
    class Emc(
        val imageUrl: String?,
        @DrawableRes val avatarPlaceholderResId: Int,
        val name: String
    ) : ConsultationItemPresModel()
    /**
     * The only row kind that can be clicked; color is always required, while statusColor may be
     * null.
     */
    class Consultation(
        val id: Long,
        val fromTime: String,
        val toTime: String,
        @ColorInt val color: Int,
        val title: String,
        val subTitle: String,
        val isActive: Boolean,
        @ColorInt val statusColor: Int?,
        val isAssistant: Boolean,
        val doctorFake: Boolean
    ) : ConsultationItemPresModel()
}
