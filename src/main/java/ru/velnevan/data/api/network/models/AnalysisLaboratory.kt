/*
 * Laboratory that performs an analysis, with its location, opening hours, network and price;
 * coordinates arrive as strings.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName

class AnalysisLaboratory(
	val id: Long? = null,
	val name: String? = null,
	val picture: String? = null,
	val address: String? = null,
	val latitude: String? = null,
	val longitude: String? = null,
	@SerializedName("metro")
	val stations: List<MetroStation>? = null,
	val workTime: String? = null,
	val networkId: Int? = null,
	val networkName: String? = null,
	val currency: String? = null,
	val price: Int? = null,
	val priceFormat: String? = null,
)
