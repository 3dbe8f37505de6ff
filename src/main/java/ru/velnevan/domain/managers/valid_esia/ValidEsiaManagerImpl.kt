/*
 * Pulls a JSON object out of a raw answer and parses it with Gson. If the parsed response carries
 * data, it stores the tokens and the registration flag in UserSession and returns true.
 */
package ru.velnevan.domain.managers.valid_esia

import com.google.gson.Gson
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.ValidEsiaAuthResponse

class ValidEsiaManagerImpl(private val userSession: UserSession) : ValidEsiaManager {

    private val gson = Gson()

    override fun tryAuthorize(answer: String): Boolean {
        // Both braces must be present, or the method returns false without parsing.
        if (answer.contains("{") && answer.contains("}")) {
            // Cut out the JSON object embedded in the answer and drop escape backslashes
            val start = answer.indexOf("{")
            val end = answer.indexOfLast { it == '}' }

            // Spans the first '{' to the last '}', so 'x{"a":{}}y' gives '{"a":{}}'.
            val body = answer.substring(start, end + 1)
            val pureBody = body.replace("\\", "")

            // Malformed JSON yields null here, so the method returns false instead of throwing.
            val result = try {
                gson.fromJson(pureBody, ValidEsiaAuthResponse::class.java)
            } catch (e: Exception) {
                null
            }

            // Casting to Any? lets the null check run on data, which Gson can leave null when the
            // field is absent.
            result?.takeIf { (it.data as Any?) != null }?.let {

                userSession.saveAuthorizationData(
                    it.data.accessToken,
                    it.data.refreshToken,
                    false
                )
                userSession.saveUserRegistered(it.data.alreadyRegister)

                return true

            }

        }

        return false
    }
}
