/*
 * Koin module that binds TelecheckupFormBuilder to a single shared TelecheckupFormBuilderImpl, so
 * every injection receives the same instance.
 */
package ru.velnevan.views

import org.koin.dsl.module
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilder
import ru.velnevan.views.telecheckup_form_builder.TelecheckupFormBuilderImpl

val telecheckupModule = module {

    single<TelecheckupFormBuilder> {
        TelecheckupFormBuilderImpl()
    }
}
