/*
 * Lists the three flavors the app can run as; FlavorsProvider picks one of them.
 */
package ru.velnevan.data.api.doc.services.flavors

/**
 * The builds the app comes in: the DocNear app itself, a partner's franchise build and the OMS
 * (compulsory insurance) build that signs in through ESIA.
 */
enum class Flavor {
    DOCTOR_NEAR,
    FRANCHISE,
    OMS,
}
