/*
 * Downloads a response body into a named internal-storage file and reports the result through a
 * single-value cold flow. downloadFile fetches the body, creates the file, then streams the bytes
 * into it through writeResponseBodyToFile. Any failure other than cancellation becomes a null
 * emission.
 */
package ru.velnevan.domain.interactor.file

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.ResponseBody
import ru.velnevan.data.api.network.api.file.FileDataSource
import ru.velnevan.utils.FilesUtils

class FileInteractorImpl(private val context: Context,
                         private val fileDataSource: FileDataSource) : FileInteractor {
    override fun downloadFile(url: String, fileName: String): Flow<File?> {
        return flow {
            val result: File? = try {
                val body = fileDataSource.downloadFile(url = url)
                val file = FilesUtils.createFileInInternalStorageWithName(
                    context,
                    fileName = fileName
                )
                FileOutputStream(file).use { fileOutputStream ->
                    writeResponseBodyToFile(body = body, fileOutputStream = fileOutputStream)
                }
                file
            } catch (exception: Exception) {
                // Cancellation is rethrown so the coroutine still stops instead of the
                // cancellation being reported as a failed download.
                if (exception is CancellationException) throw exception
                // A failed download is reported as a null file
                null
            }
            emit(value = result)
        }
    }

    private fun writeResponseBodyToFile(body: ResponseBody, fileOutputStream: OutputStream) {
        body.byteStream().use { inputStream ->
            val buffer = ByteArray(size = BUFFER_SIZE)
            var bytesRead = -1

            // Each read returns up to BUFFER_SIZE bytes, or -1 at end of stream. Writing only
            // bytesRead bytes keeps short reads exact, e.g. a 10000-byte body read as 4096, 4096
            // and 1808.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                fileOutputStream.write(buffer, 0, bytesRead)
            }
            fileOutputStream.flush()
        }
    }

    companion object {
        private const val BUFFER_SIZE = 4096
    }
}
