/*
 * Events the specializations screen emits; Details carries the selected id.
 */
package ru.velnevan.app.ui.all_specializations

sealed class ScreenEvent {
    class Details(val id: Long): ScreenEvent()
}
