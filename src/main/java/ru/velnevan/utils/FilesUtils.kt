package ru.velnevan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Base64

object FilesUtils {

    /**
     * Create temp file in [getCacheDir]
     * @param context - context, which contains [getCacheDir]
     * @param fileName - name of file. Optional argument. If you don't pass name - default name is tmp
     * @return [File] - created file in [getCacheDir]
     */
    fun createTempFileInCache(context: Context, fileName: String? = null): File {
        // Files go in a "cache" subfolder of the cache directory, created if missing; mkdirs
        // result is ignored.
        val cache = File(context.cacheDir, "cache")
        cache.mkdirs()
        val tmpName = fileName ?: "tmp"
        val localTmpFile = File(cache, tmpName)
        // An existing file with the same name is deleted and recreated, so every call returns an
        // empty file and two calls without a name share "tmp".
        if (localTmpFile.exists()) localTmpFile.delete()
        localTmpFile.createNewFile()
        return localTmpFile
    }

    fun createInternalStorageFilesDirectory(context: Context): File {
        val cache = File(context.filesDir, "files")
        cache.mkdirs()
        return cache
    }

    /**
     * Create file in the "files" directory of [getFilesDir]
     * @param context - context, which contains [getFilesDir]
     * @param fileName - name of file. If null - default name is 1.tmp
     * @return [File] - created file in [getFilesDir]
     */
    fun createFileInInternalStorageWithName(context: Context, fileName: String?): File {
        // Unlike the temp helper, an existing file is kept with its contents; createNewFile just
        // returns false.
        val localTmpFile = File(this.createInternalStorageFilesDirectory(context), fileName ?: "1.tmp")
        localTmpFile.createNewFile()
        return localTmpFile
    }
}

/**
 * Compress bitmap with passed size
 * @param size - [Int] - argument size of compress. Default is 1024
 * @return [Bitmap?]
 */
fun File?.compressBitmap(size: Int = 1024): Bitmap? {
    // A null receiver skips decoding and returns null.
    this?.let { file ->
        var filePath = file.absolutePath

        val options = BitmapFactory.Options()

        // by setting this field as true, the actual bitmap pixels are not loaded in the memory.
        // Just the bounds are loaded. If you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true
        // This pass only fills outWidth and outHeight for calculateInSampleSize; its return value
        // is ignored.
        BitmapFactory.decodeFile(filePath, options)

        filePath = file.absolutePath

        val requiredHeight = size
        val requiredWidth = size

        //      max Height and width values of the compressed image is taken as requiredHeight
        //      and requiredWidth respectively

        options.inSampleSize = options.calculateInSampleSize(requiredHeight, requiredWidth)

        //      setting inJustDecodeBounds to false again, so that we can now actually
        //      allocate memory for bitmap object
        options.inJustDecodeBounds = false
        // Decode scratch buffer sized from the target edge, e.g. 1024 gives 16384 bytes.
        options.inTempStorage = ByteArray(requiredHeight * 16)

        // Returns null if the file cannot be decoded as an image.
        return BitmapFactory.decodeFile(filePath, options)
    }

    return null
}

/**
 * Copies this stream to the given file, closing the file stream once done.
 */

fun InputStream.copyToFile(file: File) {
    // The file is truncated and overwritten; this stream itself is left open for the caller.
    val outputStream = FileOutputStream(file)
    outputStream.use { fileOut -> copyTo(fileOut) }
}

/**
 * Both branches read the whole file into memory; the platform DEFAULT flag inserts line breaks,
 * while java.util.Base64 gives one unbroken line.
 */
fun File.toEncodeBase64(): String = if (SDK_INT >= Build.VERSION_CODES.O)
    Base64.getEncoder().encodeToString(this.readBytes())
else
    android.util.Base64.encodeToString(this.readBytes(), android.util.Base64.DEFAULT)
