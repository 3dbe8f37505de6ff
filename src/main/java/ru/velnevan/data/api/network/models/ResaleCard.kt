/*
 * Resale card where only the id is required; every other field defaults to null when absent.
 */
package ru.velnevan.data.api.network.models

class ResaleCard(
	val id: Long,
	val orderId: Long? = null,
	val title: String? = null,
	val description: String? = null,
	val imageUrl: String? = null,
	val doctorId: Long? = null,
	val viewCard: ResaleType? = null,
	val viewScreen: ScreenType? = null,
	val buttonText: String? = null,
	val link: String? = null
)
