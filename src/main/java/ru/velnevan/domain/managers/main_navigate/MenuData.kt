/*
 * Pairs a target menu with optional, untyped arguments for opening it.
 */
package ru.velnevan.domain.managers.main_navigate

class MenuData(
    val menu: Menu,
    val args: Any? = null,
)
