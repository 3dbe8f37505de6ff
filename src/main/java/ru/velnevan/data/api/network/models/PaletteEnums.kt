/*
 * Translates between palette color codes and their labels. THEME_COLORS gives a spaced display
 * name for each code, THEME_CODES turns underscored keys back into codes, and
 * getThemeColorCodeById maps numeric ids. The three tables are kept by hand and must list the same
 * codes, because a code missing from one of them gives null in that lookup.
 */
package ru.velnevan.data.api.network.models

/**
 * Names are lowercase with a space before the number: COAL3 gives "coal 3", and POLLAR1 gives
 * "polar 1". mapOf keeps this insertion order when iterated.
 */
val THEME_COLORS = mapOf(
    ColorCodes.LEAD1 to "lead 1",
    ColorCodes.LEAD2 to "lead 2",
    ColorCodes.LEAD3 to "lead 3",
    ColorCodes.LEAD4 to "lead 4",

    ColorCodes.COAL1 to "coal 1",
    ColorCodes.COAL2 to "coal 2",
    ColorCodes.COAL3 to "coal 3",
    ColorCodes.COAL4 to "coal 4",
    ColorCodes.COAL5 to "coal 5",
    ColorCodes.COAL6 to "coal 6",
    ColorCodes.COAL7 to "coal 7",
    ColorCodes.COAL8 to "coal 8",

    ColorCodes.POLLAR1 to "polar 1",
    ColorCodes.POLLAR2 to "polar 2",
    ColorCodes.POLLAR3 to "polar 3",
    ColorCodes.POLLAR4 to "polar 4",
    ColorCodes.POLLAR5 to "polar 5",
    ColorCodes.POLLAR6 to "polar 6",
    ColorCodes.POLLAR7 to "polar 7",

    ColorCodes.COLOR1 to "color 1",
    ColorCodes.COLOR2 to "color 2",
    ColorCodes.COLOR3 to "color 3",
    ColorCodes.COLOR4 to "color 4",

    ColorCodes.ACCENT1 to "accent 1",
    ColorCodes.ACCENT2 to "accent 2",
    ColorCodes.ACCENT3 to "accent 3",
    ColorCodes.ACCENT4 to "accent 4",
    ColorCodes.ACCENT5 to "accent 5",
    ColorCodes.ACCENT6 to "accent 6",
)

/**
 * Reverse lookup by underscored key: "coal_3" gives COAL3. Keys are case sensitive, so "Coal_3",
 * or the spaced "coal 3" from THEME_COLORS, gives null from get.
 */
val THEME_CODES = mapOf(
    "polar_1" to ColorCodes.POLLAR1,
    "polar_2" to ColorCodes.POLLAR2,
    "polar_3" to ColorCodes.POLLAR3,
    "polar_4" to ColorCodes.POLLAR4,
    "polar_5" to ColorCodes.POLLAR5,
    "polar_6" to ColorCodes.POLLAR6,
    "polar_7" to ColorCodes.POLLAR7,
    "coal_1" to ColorCodes.COAL1,
    "coal_2" to ColorCodes.COAL2,
    "coal_3" to ColorCodes.COAL3,
    "coal_4" to ColorCodes.COAL4,
    "coal_5" to ColorCodes.COAL5,
    "coal_6" to ColorCodes.COAL6,
    "coal_7" to ColorCodes.COAL7,
    "coal_8" to ColorCodes.COAL8,
    "lead_1" to ColorCodes.LEAD1,
    "lead_2" to ColorCodes.LEAD2,
    "lead_3" to ColorCodes.LEAD3,
    "lead_4" to ColorCodes.LEAD4,
    "color_1" to ColorCodes.COLOR1,
    "color_2" to ColorCodes.COLOR2,
    "color_3" to ColorCodes.COLOR3,
    "color_4" to ColorCodes.COLOR4,
    "accent_1" to ColorCodes.ACCENT1,
    "accent_2" to ColorCodes.ACCENT2,
    "accent_3" to ColorCodes.ACCENT3,
    "accent_4" to ColorCodes.ACCENT4,
    "accent_5" to ColorCodes.ACCENT5,
    "accent_6" to ColorCodes.ACCENT6,
)

//Код цвета палитры по его числовому id, null для неизвестного id
fun getThemeColorCodeById(code: Int): ColorCodes? =
    when (code) {
        // Ids 1 to 29 each map to a different code, and these are the same 29 codes listed in
        // THEME_COLORS.
        1 -> ColorCodes.LEAD1
        2 -> ColorCodes.LEAD2
        3 -> ColorCodes.LEAD3
        4 -> ColorCodes.COAL1
        5 -> ColorCodes.COAL2
        6 -> ColorCodes.COAL3
        7 -> ColorCodes.COAL4
        8 -> ColorCodes.COAL5
        9 -> ColorCodes.COAL6
        10 -> ColorCodes.COAL7
        11 -> ColorCodes.COAL8
        12 -> ColorCodes.POLLAR1
        13 -> ColorCodes.POLLAR2
        14 -> ColorCodes.POLLAR3
        15 -> ColorCodes.POLLAR4
        16 -> ColorCodes.POLLAR5
        17 -> ColorCodes.POLLAR6
        18 -> ColorCodes.POLLAR7
        // The ids do not follow group order: 19 gives COLOR2 and 20 gives COLOR1.
        19 -> ColorCodes.COLOR2
        20 -> ColorCodes.COLOR1
        21 -> ColorCodes.COLOR3
        22 -> ColorCodes.ACCENT1
        23 -> ColorCodes.ACCENT2
        24 -> ColorCodes.ACCENT3
        // LEAD4 is id 25, among the accents, not beside LEAD1 to LEAD3 at ids 1 to 3.
        25 -> ColorCodes.LEAD4
        26 -> ColorCodes.ACCENT4
        27 -> ColorCodes.ACCENT5
        28 -> ColorCodes.ACCENT6
        // COLOR4 takes the last id, 29, apart from COLOR1 to COLOR3 at ids 19 to 21.
        29 -> ColorCodes.COLOR4

        else -> null
    }
