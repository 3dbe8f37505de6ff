/*
 * Maps each StringCodes value to its Android string resource id. All four codes have an entry; a
 * code without one returns null from get.
 */
package ru.velnevan.data.api.network.models

import ru.velnevan.data.R

val MESSAGE_STRINGS = mapOf(
    StringCodes.FAILED_LIST_CLINICS to R.string.failed_to_get_the_list_of_clinics,
    StringCodes.NOT_LAST_LOCATION to R.string.could_not_determine_the_last_location,
    StringCodes.ERROR_REQUEST to R.string.error_in_request,
    StringCodes.FAILED_COMPANY_INFO to R.string.failed_to_get_company_information
)
