/*
 * Registers the region picker's view model with Koin, built from the resolved RegionInteractor and
 * mapper. The mapper is a factory, so each request gets a new instance.
 */
package ru.velnevan.app.ui.select_region

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import ru.velnevan.domain.interactor.region.RegionInteractor

val selectRegionPopupModule = module {
    viewModel {
        SelectRegionViewModel(
            get<RegionInteractor>(),
            get<RegionsToPresModelMapper>()
        )
    }

    factory {
        RegionsToPresModelMapper()
    }
}
