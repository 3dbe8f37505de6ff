/*
 * Gathers a new medical card's fields as mutable properties with empty or null defaults; Java
 * serialization of an instance also needs its relationship and sex values to be serializable.
 */
package ru.velnevan.data.api.network.models

import java.io.File
import java.io.Serializable
import org.joda.time.LocalDate

class CreateMedcard (
    var photo: File? = null,
    var surname: String = "",
    var name: String = "",
    var lastName: String = "",
    var birthday: LocalDate? = null,
    var relationship: Relationship? = null,
    var sex: Gender? = null,
    var address: String = ""
) : Serializable
