/*
 * Holds an appeal order in the same from, to, clinic shape as OrderInfo, but every field is
 * nullable, and it has no time slot or card payment.
 */
package ru.velnevan.data.api.network.models

class OrderInfoAppeal(
    val from: From?,
    val to: To?,
    val clinic: Clinic?,
    val payInfo: PayInfo?
) {

    class From(
        val userId: Long?,
        val photo: String?,
        val name: String?,
        val relationShip: String?
    )

    class To(
        val additionalInfo: String?,
        val doctor: String?,
        val specialization: String?
    )

    class Clinic(
        val name: String?,
        val address: String?,
        val icon: String?
    )

    class PayInfo(
        val priceFormat: String?,
        val receptionType: String?
    )
}
