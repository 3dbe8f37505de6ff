/*
 * Bitmap helpers for JPEG re-encoding, Base64 decoding, choosing a sample size for scaled
 * decoding, rotation and writing a bitmap to a file.
 */
package ru.velnevan.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Encodes to JPEG at compressPercent (0–100 quality) and decodes it back, so the result carries
 * the JPEG loss; the three-argument call inside resolves to the platform member, not this
 * extension.
 */
fun Bitmap.compress(compressPercent: Int): Bitmap {
    ByteArrayOutputStream().use { baos ->
        compress(Bitmap.CompressFormat.JPEG, compressPercent, baos)
        val byteArray: ByteArray = baos.toByteArray()
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }
}

/**
 * Decodes Base64 text (the DEFAULT flavour that toEncodeBase64 writes) into its bytes.
 */
fun toDecodeBase64Byte(value: String): ByteArray = Base64.decode(value, Base64.DEFAULT)

fun String.toBitmap(): Bitmap {
    val imageBytes = toDecodeBase64Byte(this)
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

/**
 * Reads outWidth and outHeight, so a size must already be decoded into these options; for 4000
 * high, 3000 wide and 1000x1000 requested, halves 2000 and 1500 pass at 1, then 1500/2 = 750 <
 * 1000 stops the loop, so 2 is returned.
 */
fun BitmapFactory.Options.calculateInSampleSize(reqWidth: Int, reqHeight: Int): Int {
    val height: Int = outHeight
    val width: Int = outWidth
    var inSampleSize: Int = 1
    if (height > reqHeight || width > reqWidth) {
        var halfHeight: Int = height / 2
        var halfWidth: Int = width / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

fun Bitmap.rotate( angle: Float): Bitmap {
    val width = this.width
    val height = this.height

    val matrix = Matrix()
    matrix.postRotate(angle)

    // With filter true the rotated pixels are smoothed; the output takes the rotated bounds, so 90
    // degrees swaps width and height.
    return Bitmap.createBitmap(this, 0, 0, width,  height, matrix, true)
}

/**
 * Gives null when the parent folder cannot be made, an old file cannot be deleted or a new one
 * cannot be created; otherwise writes JPEG at quality 100 and returns the same file.
 */
fun Bitmap.saveInFile(file: File):File? {
    if (!file.parentFile?.exists()!! && !file.parentFile?.mkdirs()!!) {
        return null
    }
    if (file.exists() && !file.delete()) {
        return null
    }
    if (!file.createNewFile()) {
        return null
    }

    file.outputStream().use {
        compress(Bitmap.CompressFormat.JPEG, 100, it)
    }

    return file
}
