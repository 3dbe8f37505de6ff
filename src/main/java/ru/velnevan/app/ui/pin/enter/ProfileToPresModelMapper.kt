/*
 * Builds a ProfilePresModel from a Medcard, passing the photo through and making a greeting from
 * cached translations that includes the card's name when it has one.
 */
package ru.velnevan.app.ui.pin.enter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class ProfileToPresModelMapper : KoinComponent {
    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Medcard): ProfilePresModel {
        return ProfilePresModel(
            from.photo,
            if (!from.name.isNullOrEmpty()) {
                // With title "Hello" and name "N", the greeting is "Hello N!"; a null or empty
                // name uses the noname key on its own, with no exclamation mark.
                val str = "${translationInteractor.findTranslationInCache("enterpin.title")}"
                "$str ${from.name}!"
            } else
                translationInteractor.findTranslationInCache("enterpin.title.noname")
        )
    }
}
