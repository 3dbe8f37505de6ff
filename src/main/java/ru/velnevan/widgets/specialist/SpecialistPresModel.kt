package ru.velnevan.widgets.specialist

import ru.velnevan.widgets.base.ItemData

/** Модель представления специалиста */
class SpecialistPresModel(
    val id: Long? = null,
    val imageUrl: String?,
    val title: String,
    val isLast: Boolean = false
) : ItemData
