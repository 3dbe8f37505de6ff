/*
 * Declares a single back-press hook that returns a Boolean result.
 */
package ru.velnevan.base

interface BackPressedHandler {

    fun onBackPressed(): Boolean

}
