package ru.velnevan.views.calendar.library.ui

import android.view.View

/**
 * Holds the views of one day cell or month header, looked up once when the cell is created.
 */
open class ViewContainer(val view: View)
