/*
 * Enum where each constant carries its name as a lowercase string in value.
 */
package ru.velnevan.data.api.network.models

enum class ProductDocumentsType(val value: String) {
    PROCESSING("processing"),
    AGREEMENT("agreement"),
    OTHER("other"),
    IDS("ids"),
    CONSULTATION("consultation"),
    OFFER("offer"),
    PROGRAM("program");
}
