/*
 * One-off navigation events; Detail carries the id of a clicked laboratory.
 */
package ru.velnevan.app.ui.lab_analyses.laboratories_list

sealed class ScreenEvent {
    class Detail(val id: Long) : ScreenEvent()
}
