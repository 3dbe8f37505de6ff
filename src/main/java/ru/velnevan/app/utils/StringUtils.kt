/*
 * Declares one compile-time authority string for the app's file provider.
 */
package ru.velnevan.app.utils

const val FILE_PROVIDER_AUTHORITY = "ru.velnevan.app.docnear.fileprovider"
