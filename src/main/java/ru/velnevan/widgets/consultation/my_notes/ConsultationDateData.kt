/*
 * Carries the date text that ConsultationDateItemWidget writes into its tvDate view.
 */
package ru.velnevan.widgets.consultation.my_notes

import ru.velnevan.widgets.base.ItemData

class ConsultationDateData(
    val data: String
) : ItemData
