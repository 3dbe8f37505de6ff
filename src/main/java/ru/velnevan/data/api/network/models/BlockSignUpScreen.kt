/*
 * Optional title, subtitle and list of CardSignUpScreen cards, with no defaults given.
 */
package ru.velnevan.data.api.network.models

class BlockSignUpScreen(
    val title: String?,
    val subtitle: String?,
    val cards: List<CardSignUpScreen>?,
)
