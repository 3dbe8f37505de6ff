/*
 * Turns order details into the ordered list of rows shown on the order screen. Each optional part
 * of the OrderInfo becomes at most one InfoPresModel, and absent parts are skipped. The row text
 * comes from the order fields, from DateTimeFormatterManager and from cached translations.
 * Non-empty communication choices and the user agreement flag add their own rows at the end.
 */
package ru.velnevan.app.ui.confirm_create_order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel.AgreementPresModel
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel.CommunicationsPresModel
import ru.velnevan.app.ui.confirm_create_order.OrderItemPresModel.InfoPresModel
import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.Communication
import ru.velnevan.data.api.network.models.OrderInfo
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo

class OrderInfoToPresModelMapper : KoinComponent {
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * Builds the rows in a fixed order: person, doctor, additional info, clinic, payment, price,
     * communications, agreement. listOfNotNull drops every part that is null, so an order with
     * only a clinic yields a single row.
     */
    fun map(from: OrderInfo, choice: List<Communication>): List<OrderItemPresModel> {
        val person = with(from.from) {
            // A missing sender gives no row. The patient flag is true when photo is null or empty,
            // so the placeholder avatar is used.
            if (this == null) return@with null
            InfoPresModel(
                image = photo,
                imageRes = R.drawable.ic_avatar_placeholder,
                title = name,
                subTitle = relationShip,
                patient = photo.isNullOrEmpty()
            )
        }

        val doctor = with(from.to) {
            if (this == null) return@with null
            // doctorDuty is true when the doctor name is empty. The subtitle is then the
            // translated duty consultation title unless showTimeSlot is set. When it is set, the
            // subtitle reads as the date, then start and end times, for example "…, 09:00-09:30".
            InfoPresModel(
                image = photo,
                imageRes = R.drawable.ic_doctor_avatar_placeholder,
                title = if (doctor.isEmpty()) {
                    // With an empty doctor name only the specialization shows. Otherwise
                    // "Therapist" and "Ivanov" become "Therapist, Ivanov".
                    specialization
                } else
                    "$specialization, $doctor",
                subTitle = if (showTimeSlot)
                    "${
                        dateTimeFormatter.toHumanReadableFormat(
                            doctorTimeSlot.slotDate,
                            monthForm = DateTimeFormatterManager.MonthForm.SECOND,
                            alwaysFullFormat = true
                        )
                    }, ${doctorTimeSlot.slotTimeFrom.formatTo("HH:mm")}" +
                            "-${doctorTimeSlot.slotTimeTo.formatTo("HH:mm")}"
                else
                    translationInteractor.findTranslationInCache("order.duty.consultations.title"),
                doctorDuty = doctor.isEmpty()
            )
        }

        val addInfo = with(from.to?.additionalInfo) {
            // An additional info text that is null or empty adds no row. Otherwise the text
            // becomes a title beside the attention icon.
            if (isNullOrEmpty()) return@with null
            InfoPresModel(imageRes = R.drawable.ic_attention, title = this)
        }

        val clinic = with(from.clinic) {
            if (this == null) return@with null
            InfoPresModel(
                image = icon,
                imageRes = R.drawable.placeholder_clinic,
                title = name,
                subTitle = address,
                clinic = true
            )
        }

        // The ic_value drawable is used only when the icon is null or blank. Missing card parts
        // become empty strings, so a cardType of "Visa" with no number gives "Visa ".
        val pay = with(from.pay) {
            if (this == null) return@with null
            InfoPresModel(
                image = icon,
                imageRes = if (icon.isNullOrBlank()) R.drawable.ic_value else null,
                title = amount.orEmpty(),
                subTitle = "${cardType.orEmpty()} ${cardNumber.orEmpty()}",
                isTitleBold = true
            )
        }

        val price = with(from.payInfo) {
            if (this == null) return@with null
            // The price row always uses the ic_value icon and a bold amount, with text placed in
            // additionalText.
            InfoPresModel(
                imageRes = R.drawable.ic_value,
                title = amount,
                isTitleBold = true,
                additionalText = text
            )
        }
        return listOfNotNull(
            person,
            doctor,
            addInfo,
            clinic,
            pay,
            price,
            if (choice.isNotEmpty()) CommunicationsPresModel(choice) else null,
            if (from.to?.userAgreement == true) AgreementPresModel else null
        )
    }
}
