/*
 * Types a response carrying one FileMetadata. It passes no arguments, so every value comes from
 * BaseResponse's own defaults.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.FileMetadata

class GetUserFilesIdResponseBody(): BaseResponse<FileMetadata>()
