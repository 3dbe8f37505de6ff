/*
 * Holds one order as read-only parts: who it is from, the doctor and time slot it is for, the
 * clinic, the card payment and the payment text. Each part may be null as a whole, while most
 * fields inside From, To, Slot, Pay and PayInfo are required.
 */
package ru.velnevan.data.api.network.models

import org.joda.time.LocalDate
import org.joda.time.LocalTime

class OrderInfo(
    val from: From?,
    val to: To?,
    val clinic: Clinic?,
    val pay: Pay?,
    val payInfo: PayInfo?
) {
    class From(
        val userId: Long,
        val name: String,
        val relationShip: String,
        val photo: String?
    )

    class To(
        val doctorTimeSlot: Slot,
        val specialization: String,
        val doctor: String,
        val photo: String?,
        val additionalInfo: String?,
        val showTimeSlot: Boolean,
        val userAgreement: Boolean
    ) {
        /**
         * A slot is a date plus start and end local times with no time zone; slotLength is a
         * separate Int that nothing here checks against the two times.
         */
        class Slot(
            val slotId: Long,
            val slotDate: LocalDate,
            val slotTimeFrom: LocalTime,
            val slotTimeTo: LocalTime,
            val slotLength: Int
        )
    }

    /**
     * amount and oldAmount are strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    class Pay(
        val cardNumber: String?,
        val cardType: String?,
        val amount: String,
        val oldAmount: String,
        val icon: String?
    )

    class PayInfo(
        val amount: String,
        val text: String
    )
}
