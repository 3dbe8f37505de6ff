/*
 * Named color slots in five groups, 29 constants in all.
 */
package ru.velnevan.data.api.network.models

/**
 * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every one after
 * it.
 */
enum class ColorCodes {
    //LEADS
    LEAD1,
    LEAD2,
    LEAD3,
    LEAD4,

    //GRADACOL
    COAL1,
    COAL2,
    COAL3,
    COAL4,
    COAL5,
    COAL6,
    COAL7,
    COAL8,

    //GAMMA
    POLLAR1,
    POLLAR2,
    POLLAR3,
    POLLAR4,
    POLLAR5,
    POLLAR6,
    POLLAR7,

    //PRIMARY
    COLOR1,
    COLOR2,
    COLOR3,
    COLOR4,

    //ACCENT
    ACCENT1,
    ACCENT2,
    ACCENT3,
    ACCENT4,
    ACCENT5,
    ACCENT6
}
