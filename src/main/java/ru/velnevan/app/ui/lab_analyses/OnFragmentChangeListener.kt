/*
 * Callback contract for reacting when a shown fragment changes.
 */
package ru.velnevan.app.ui.lab_analyses

interface OnFragmentChangeListener {
    fun onFragmentChanged()
}
