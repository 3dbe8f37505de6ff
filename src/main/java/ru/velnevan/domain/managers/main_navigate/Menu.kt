/*
 * Lists the main-screen sections that navigation can switch between.
 */
package ru.velnevan.domain.managers.main_navigate

enum class Menu {
    SHOP, MY_NOTES, SIGN_UP, CHAT, PROFILE, DEV
}
