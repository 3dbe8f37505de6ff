/*
 * Card data for one consultation; only status is required, the rest default to null or false.
 */
package ru.velnevan.data.api.network.models

class ConsultationCard(
	val imageUrl: String? = null,
	val chatId: Long? = null,
	val orderId: Long? = null,
	val title: String? = null,
	val description: String? = null,
	val active: Boolean = false,
	val status: ConsultationStatus,
	val idsConfirmed: Boolean = false,
	val documentId: String? = null
)
