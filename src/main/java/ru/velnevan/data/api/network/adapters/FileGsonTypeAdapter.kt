/*
 * Converts java.io.File values to and from Base64 strings for Gson. Deserializing decodes the
 * string into a new temporary file in the app cache, which FilesUtils creates with the stored
 * Context, and returns that file. Serializing reads the whole file into memory and encodes it as
 * one string. Null or blank input, or text that is not valid Base64, deserializes to null.
 */
package ru.velnevan.data.api.network.adapters

import android.content.Context
import android.util.Base64
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.UUID
import ru.velnevan.utils.FilesUtils

class FileGsonTypeAdapter(private val appContext: Context) : JsonDeserializer<File>, JsonSerializer<File> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): File? {
        val jsonString = json?.asString

        if (!jsonString.isNullOrBlank()) {
            try {
                // The timestamp plus a random UUID keeps names distinct between calls, even
                // for decodes within the same millisecond.
                val tempFile = FilesUtils.createTempFileInCache(appContext, "tmp_${System.currentTimeMillis()}_${UUID.randomUUID()}.tmp")
                FileOutputStream(tempFile, false).use { stream ->
                    stream.write(Base64.decode(jsonString, Base64.DEFAULT))
                    stream.flush()
                }
                return tempFile
            } catch (e: IllegalArgumentException) {
                return null
            }
        } else {
            return null
        }
    }

    override fun serialize(src: File?, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        var string: String? = null

        try {
            // NO_WRAP leaves out the line breaks that DEFAULT adds every 76 characters, so the
            // value stays one unbroken JSON string.
            string = Base64.encodeToString(src?.readBytes(), Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
        }

        return context.serialize(string)
    }
}
