/*
 * Incoming message with the fixed type "typing2", whose payload nests the message text, a typing
 * status, the sender's id and the sender's names.
 */
package ru.velnevan.data.api.network.models

class TypingIncomingMessage(
        val data: Data
) : IncomingMessage(type = "typing2") {

	class Data(
			val message: Message
	) {

		class Message(
				val message: String,
				val status: String,
				val userId: Long,
				val user: User
		) {

			/**
			 * Known values for status; status is a plain String, so other values can still arrive.
			 */
			companion object {
				const val STATUS_STOPPED = "stopped"
				const val STATUS_STARTED = "started"
			}

			/**
			 * The sender's names, each of which may be null.
			 */
			class User(
					val name: String?,
					val lastName: String?,
					val middleName: String?
			)

		}

	}

}
