/*
 * Shared helpers for views and dates: layout inflation into a ViewGroup, null defaults for Boolean
 * and Int, month stepping on threeten YearMonth, and a readable Rect string.
 */
package ru.velnevan.views.calendar.library.utils

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

const val NO_INDEX = -1

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
  // Passing this as root lets the layout's params resolve, while the default attachToRoot of false
  // returns the view unattached.
  return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun Boolean?.orFalse(): Boolean {
  return this ?: false
}

fun Int?.orZero(): Int {
  return this ?: 0
}

val LocalDate.yearMonth: YearMonth
  get() = YearMonth.of(this.year, this.month)

val YearMonth.next: YearMonth
  get() = this.plusMonths(1)

val YearMonth.previous: YearMonth
  get() = this.minusMonths(1)

val Rect.namedString: String
  get() = "[L: $left, T: $top][R: $right, B: $bottom]"
