/*
 * A fixed list of four consecutive three-hour appeal slots from 08:00 to 20:00, each given as an
 * id, two times and a display label.
 */
package ru.velnevan.app.ui.create_appeal

import ru.velnevan.widgets.appeal_slot.AppealSlotPresModel

val availableAppealSlots = listOf(
    AppealSlotPresModel(
        1, "08:00", "11:00", "8:00 - 11:00"
    ),
    AppealSlotPresModel(
        2, "11:00", "14:00", "11:00 - 14:00"
    ),
    AppealSlotPresModel(
        3, "14:00", "17:00", "14:00 - 17:00"
    ),
    AppealSlotPresModel(
        4, "17:00", "20:00", "17:00 - 20:00"
    )
)
