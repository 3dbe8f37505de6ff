/*
 * Runs each TimezoneApi call through the inherited executeWithResponse. The two reads unwrap the
 * data or throw, while the setter reports a Boolean instead.
 */
package ru.velnevan.data.api.network.api.timezone

import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Timezone
import ru.velnevan.data.api.network.requests.PostTimezoneRequestBody

class TimezoneDataSourceImpl(private val timezoneApi: TimezoneApi) : TimezoneDataSource, RetrofitDataSource {

    override fun getAll(): List<Timezone> {
        val response = executeWithResponse { timezoneApi.getTimezones() }
        return if (response.success)
            // A failure and a missing payload both throw a plain Exception, so callers cannot tell
            // them apart.
            response.data ?: throw  Exception()
        else
            throw Exception()
    }

    override fun getCurrentTimezone(): Timezone {
        val response = executeWithResponse { timezoneApi.getTimezoneUser() }
        return if (response.success)
            response.data ?: throw  Exception()
        else
            throw Exception()
    }

    override fun setCurrentTimezone(id: Long): Boolean {
        // The id is wrapped in PostTimezoneRequestBody, and checkForSuccess turns the response
        // into the returned flag.
        return executeWithResponse { timezoneApi.postTimezone(PostTimezoneRequestBody(id)) }.checkForSuccess()
    }


}
