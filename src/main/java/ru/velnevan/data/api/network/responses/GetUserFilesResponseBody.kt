/*
 * Types a response carrying a FileMetadata list. It passes no arguments, so BaseResponse's
 * defaults supply every value.
 */
package ru.velnevan.data.api.network.responses

import ru.velnevan.data.api.network.models.FileMetadata

class GetUserFilesResponseBody(): BaseResponse<List<FileMetadata>>()
