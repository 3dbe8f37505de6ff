/*
 * Declares the single entry point that turns an incoming Intent into in-app navigation.
 */
package ru.velnevan.app.managers.deeplinks.resolver

import android.content.Intent

interface DeepLinkResolver {
    fun resolve(intent: Intent)
}
