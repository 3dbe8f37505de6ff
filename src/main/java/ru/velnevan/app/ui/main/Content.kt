/*
 * Sealed set of main-screen destinations, where Shop may carry a category id and Authorization
 * carries a toolbar title and body text.
 */
package ru.velnevan.app.ui.main

sealed class Content {
    object Chat : Content()
    object Settings : Content()
    class Shop(val categoryId: Long? = null) : Content()
    object MyNotes : Content()
    object SignUp : Content()
    class Authorization(
        val toolbarTitle: String,
        val text: String
    ) : Content()

    object Dev : Content()
}
