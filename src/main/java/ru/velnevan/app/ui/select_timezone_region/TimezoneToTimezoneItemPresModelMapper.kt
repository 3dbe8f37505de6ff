/*
 * Maps a Timezone to a title presentation model, copying its id and name and passing the last-item
 * flag.
 */
package ru.velnevan.app.ui.select_timezone_region

import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.widgets.text_title.TitlePresModel

class TimezoneToTimezoneItemPresModelMapper {

	/**
	 * Преобразовывает [Timezone] в [TitlePresModel]
	 */
	fun map(from: Timezone, isLast: Boolean = false) = TitlePresModel(
		id = from.id,
		title = from.name,
		isLast = isLast
	)

}
