package ru.velnevan.views.calendar.library.ui

import androidx.annotation.LayoutRes

/**
 * What every day cell is built from: its size in px (0 shares the row equally), its layout and its
 * binder.
 */
class DayConfig(
    val width: Int,
    val height: Int,
    @LayoutRes val dayViewRes: Int,
    val viewBinder: DayBinder<ViewContainer>
)
