/*
 * Describes a product that can be bought, as a serializable model holding its pricing, validity
 * dates, included services, allowed specializations and doctors, and attached documents, each in a
 * nested class. Gson reads isMyProduct from the key "IsMyProduct". The nested Price works out the
 * current and old price shown to the user from its base and retail values.
 */
package ru.velnevan.data.api.network.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime

/**
 * Each nested type is also Serializable, because Java serialization of a Product fails if any
 * value it reaches is not.
 */
class Product(
    val id: Long,
    val orderId: Long,
    val partnerId: Long,
    @SerializedName(value = "IsMyProduct") val isMyProduct: Boolean,
    val name: String?,
    val nameFull: String?,
    val imageUrl: String?,
    val priceData: Price,
    val description: String?,
    val htmlDescription: String?,
    val badge: Badge?,
    val price: String?,
    val priceWithDiscount: String?,
    val dateStart: LocalDate,
    val dateFinish: LocalDate,
    val duration: Int,
    val services: List<Service>?,
    val specializations: List<AllowedSpecialization>?,
    val doctors: List<AllowedDoctor>?,
    val typeId: Int,
    val servicesDescriptions: List<ServiceDescription>?,
    val roleAssistant: Boolean,
    val documents: List<ProductDocument>
) : Serializable {

    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_CHECKUP = 2
        const val TYPE_SUBSCRIBE = 3
    }

    class Price(
        val priceBase: Float,
        val priceRetail: Float,
        val price: Float,
        val discount: Float,
        val currency: Currency
    ) : Serializable {
        class Currency(val symbol: String) : Serializable

        /**
         * Uses exact float equality. For example, priceBase 1000 and priceRetail 800 give
         * currentPrice 800 and oldPrice 1000, while equal values give currentPrice 1000 and
         * oldPrice null. The price and discount fields are not read here.
         */
        fun hasDiscount(): Boolean = !(priceBase == priceRetail)

        val currentPrice: Float
            get() = if (hasDiscount()) priceRetail else priceBase

        val oldPrice: Float?
            get() = if (hasDiscount()) priceBase else null
    }

    class AllowedSpecialization(val id: Long, val name: String?, val photo: String?) : Serializable

    class AllowedDoctor(
        val id: Long,
        val photo: String?,
        val fio: String,
        val estimation: Float?,
        val isFavorite: Boolean,
        val price: String,
        val nearestSlot: LocalDateTime
    ) : Serializable

    class Service(
        val info: String,
        val available: Int,
        val used: Int
    ) : Serializable

    class ServiceDescription(
        val productName: String,
        val service: Service,
        val dateStart: LocalDate,
        val dateFinish: LocalDate
    ) : Serializable
}
