package ru.velnevan.app.ui.clinic.list

/**
 * Returns the receiver unchanged; called on a `when` it makes the `when` an expression, so every
 * subtype of a sealed class must have a branch.
 */
fun <T> T.safe(): T = this
