/*
 * Fixed set of six registration flow constants, with no fields or behaviour.
 */
package ru.velnevan.data.api.network.models

enum class RegistrationFlow {
    FRANCHISE_ESIA_PHONE,
    FRANCHISE_ESIA,
    FRANCHISE_PHONE,
    OMS_ESIA,
    OMS_ESIA_PROMO,
    B2C_PHONE
}
