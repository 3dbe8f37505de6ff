/*
 * Keeps persistent copies in a files subfolder under context.filesDir and uses FilesUtils for
 * cache files. Each save deletes any file with the same name, recreates it and then streams the
 * content in, so saving the same name again overwrites the earlier copy.
 */
package ru.velnevan.domain.managers.files

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import ru.velnevan.utils.FilesUtils
import ru.velnevan.utils.getFileName

class FilesManagerImpl(
    private val context: Context
) : FilesManager {

    @Throws(IOException::class)
    override fun saveFileInInternalStorage(uri: Uri): File {

        val resultUri = uri
        val activity = context
        // A Uri with no name gets a fixed fallback name, so saves of such Uris replace one
        // another.
        var fileName =
            getFileName(resultUri, activity) ?: "files"

        val fileDir = File(context.filesDir, "files")
        fileDir.mkdirs()

        val file = fileInDir(fileDir, fileName)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()

        // use closes the output stream even if copying throws. If the resolver returns no stream,
        // the file stays empty.
        FileOutputStream(file).use { output_stream ->
            context.contentResolver.openInputStream(uri)?.copyTo(output_stream)
        }

        return file
    }

    @Throws(IOException::class)
    override fun saveFileInInternalStorage(file: File): File {

        var fileDir = File(context.filesDir, "files")
        fileDir.mkdirs()
        var newFile = File(fileDir, file.name)
        if (newFile.exists()) {
            newFile.delete()
        }
        newFile.createNewFile()

        // overwrite = true lets the copy replace the empty file created just above.
        file.copyTo(newFile, overwrite = true)

        return newFile
    }

    override fun getFileFromInternalStorage(fileName: String): File? {
        val fileDir = File(context.filesDir, "files")
        fileDir.mkdirs()
        val file = File(fileDir, fileName)
        // A missing name gives null, so deleteFileInInternalStorage then does nothing.
        if (!file.exists()) return null

        return file
    }

    override fun deleteFileInInternalStorage(fileName: String) {
        getFileFromInternalStorage(fileName)?.delete()
    }

    override fun generateTmpFileInCache(fileName: String?) =
        FilesUtils.createTempFileInCache(context, fileName)

    @Throws(IOException::class)
    private fun fileInDir(dir: File, name: String): File {
        // File(name).name drops any directory part, so a/x.txt becomes dir/x.txt. The canonical
        // check throws for names such as .. whose resolved path would fall outside dir.
        val file = File(dir, File(name).name)
        if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        return file
    }

    @Throws(IOException::class)
    override fun saveFileInCache(fileUri: Uri, fileName: String?): File {
        // The cache file may already exist, so it is removed and recreated empty before the Uri
        // content is copied in.
        val file = FilesUtils.createTempFileInCache(context, fileName)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        FileOutputStream(file).use { output_stream ->
            context.contentResolver.openInputStream(fileUri)?.copyTo(output_stream)
        }
        return file
    }

}
