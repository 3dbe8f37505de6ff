/*
 * Turns a Medcard into what the settings screen shows. map builds a MedcardPresModel from the
 * photo URL and a placeholder icon chosen by gender and age. mapName builds the display name.
 */
package ru.velnevan.app.ui.main.settings

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.widgets.medcard.settings.MedcardPresModel

/**
 * Маппер из меддкарты в MedcardPresModel.
 */
internal class ProfileMedcardPresModelMapper {

    /**
     * Маппит из меддкарты в MedcardPresModel.
     */
    fun map(from: Medcard): MedcardPresModel {
        return MedcardPresModel(
            imageUrl = from.photo,
            imagePlaceholderResId = getAvatarPlaceHolder(from)
        )
    }

    /**
     * Возвращает иконку-заглушку для аватара
     */
    private fun getAvatarPlaceHolder(model: Medcard): Int {
        // Only genderId 2 selects the female and girl icons. Any other value falls back to male or
        // boy.
        val isFemale = model.genderId == 2L
        return if (model.isAdult) {
            if (isFemale) R.drawable.ic_female else R.drawable.ic_male
        } else {
            if (isFemale) R.drawable.ic_girl else R.drawable.ic_boy
        }
    }

    /**
     * Возвращает имя и фамилию из медкарты.
     */
    fun mapName(from: Medcard?): String {
        // Null parts are dropped, so a missing last name gives just the name. A null medcard gives
        // an empty string.
        return listOfNotNull(
            from?.name,
            from?.lastName
        )
            .joinToString(separator = " ")
            .trim()
    }

}
