/*
 * Registers Koin factories for the second opinion screen: one builds SecondOpinionViewModel,
 * resolving each of its ten dependencies by type from the container.
 */
package ru.velnevan.app.ui.second_opinion

import org.koin.dsl.module
import ru.velnevan.app.ui.main.files.FileMetadataToPresModelMapper

val secondOpinionScreenModule = module {
    factory {
        SecondOpinionViewModel(
            emcId = get(),
            fileManager = get(),
            cameraPhotoPicker = get(),
            userInteractor = get(),
            galleryPhotoPicker = get(),
            filePicker = get(),
            defaultDownloadFileService = get(),
            translationsRepository = get(),
            fileMetadataToPresModelMapper = get(),
            dialogsManager = get()
        )
    }

    // Supplies the fileMetadataToPresModelMapper argument above; factory scope yields a new
    // instance per lookup.
    factory { FileMetadataToPresModelMapper() }
}
