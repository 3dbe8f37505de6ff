/*
 * One step of a question dialog. Java serialization of it succeeds only if the Question it holds
 * is serializable too.
 */
package ru.velnevan.data.api.network.models

import java.io.Serializable

class Answer(dialogUuid: String? = null, finished: Boolean = false, question: Question? = null) :
	Serializable {
	/** Идентификатор диалога */
	val dialogUuid: String? = dialogUuid

	/** Анкетирование окончено */
	val finished: Boolean = finished

	/** Вопрос */
	val question: Question? = question
}
