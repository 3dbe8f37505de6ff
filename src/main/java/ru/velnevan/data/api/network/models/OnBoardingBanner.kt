/*
 * Onboarding banner with an id, image, title and subtitle, none of them nullable.
 */
package ru.velnevan.data.api.network.models

class OnBoardingBanner(
    val id: Long,
    val image: String,
    val title: String,
    val subtitle: String
)
