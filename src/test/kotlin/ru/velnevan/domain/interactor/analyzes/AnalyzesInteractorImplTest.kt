/*
 * Checks that AnalyzesInteractorImpl fills its laboratory cache only from the map load. Before
 * getAnalyzesLaboratoriesMap is collected, a lookup returns null; afterwards both laboratories are
 * found by id. The data source is a reflect Proxy that answers only loadedAnalyzesLaboratoriesMap
 * and throws for anything else.
 */
package ru.velnevan.domain.interactor.analyzes

import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.velnevan.data.api.network.api.analyzes.AnalyzesDataSource
import ru.velnevan.data.api.network.models.AnalysisLaboratory

class AnalyzesInteractorImplTest {

    /** The laboratory info popup finds a marker's laboratory only in what the map has loaded. */
    @Test
    fun laboratoriesLoadedForTheMapAreFoundInTheCache() = runBlocking {
        val dataSource = Proxy.newProxyInstance(
            AnalyzesDataSource::class.java.classLoader,
            arrayOf(AnalyzesDataSource::class.java)
        ) { _, method, _ ->
            if (method.name == "loadedAnalyzesLaboratoriesMap") {
                listOf(AnalysisLaboratory(id = 7, name = "Lab 7"), AnalysisLaboratory(id = 9, name = "Lab 9"))
            } else {
                throw UnsupportedOperationException(method.name)
            }
        } as AnalyzesDataSource
        val interactor = AnalyzesInteractorImpl(dataSource)
        assertNull(interactor.getLaboratoryFromCache(9))

        // Collecting a single value is what stores the list; nothing else in the test fills the
        // cache.
        interactor.getAnalyzesLaboratoriesMap().first()

        assertEquals("Lab 9", interactor.getLaboratoryFromCache(9)?.name)
        assertEquals(2, interactor.getLaboratoriesFromCache()?.size)
    }
}
