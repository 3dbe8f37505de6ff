/*
 * Serializable data for one onboarding page; if the flags are left unset, the page counts as first
 * and not last.
 */
package ru.velnevan.app.ui.on_boarding

import java.io.Serializable

class OnBoardingPagePresModel(
    val id: Long,
    val photo: String,
    val title: String,
    val description: String,
    val isLast: Boolean = false,
    val isFirst: Boolean = true,
) : Serializable
