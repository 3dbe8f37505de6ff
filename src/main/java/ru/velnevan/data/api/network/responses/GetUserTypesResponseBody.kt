/*
 * Types a response carrying a FileType list. It passes no arguments, so all values come from
 * BaseResponse's defaults.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.FileType

class GetUserTypesResponseBody(): BaseResponse<List<FileType>>()
