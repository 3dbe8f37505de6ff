/*
 * Looks up a Uri's file name and size. Names of file-scheme Uris come from the last path segment,
 * while other names and every size come from the first row of a ContentResolver query.
 */
package ru.velnevan.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

const val SCHEME_FILE = "file"

fun Uri.getFileName(context: Context): String? = if (scheme == SCHEME_FILE) {
  lastPathSegment
} else {
  // The query has no projection or selection, and use closes the cursor. A null cursor or an empty
  // one yields a null name.
  context.contentResolver.query(this, null, null, null, null, null)?.use { cursor ->
    if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
    else null
  }
}

@JvmName("getFileNameOf")
fun getFileName(uri: Uri, context: Context) = uri.getFileName(context)

fun Uri.getFileSize(context: Context): Long {
  val contentResolver = context.contentResolver
  val cursor = contentResolver.query(this, null, null, null, null)
  return cursor?.use {
    // With no row, use returns null, and the elvis below turns that into -1, as it does for a null
    // cursor.
    if (!it.moveToFirst()) return@use null
    val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
    it.getLong(sizeIndex)
  } ?: -1L
}
