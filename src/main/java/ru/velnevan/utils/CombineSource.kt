/*
 * Wraps kotlinx combine for six or seven flows of different types and gathers their latest values
 * into a typed Source6 or Source7. Combining a list yields an untyped array, so each slot is cast
 * back by position, and the argument order fixes the index.
 */
package ru.velnevan.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Loads several sources together: emits once every source has emitted, then again with the latest
 * values whenever one of them emits. A failure in any source fails the combined flow.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B, C, D, E, F> combineSource(
    first: Flow<A>,
    second: Flow<B>,
    third: Flow<C>,
    fourth: Flow<D>,
    fifth: Flow<E>,
    sixth: Flow<F>
): Flow<Source6<A, B, C, D, E, F>> =
    combine(listOf(first, second, third, fourth, fifth, sixth)) { values ->
        Source6(values[0] as A, values[1] as B, values[2] as C, values[3] as D, values[4] as E, values[5] as F)
    }

/**
 * Same as the six-flow version, with the seventh flow at index 6. The casts to type parameters are
 * unchecked and do no runtime test here.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B, C, D, E, F, G> combineSource(
    first: Flow<A>,
    second: Flow<B>,
    third: Flow<C>,
    fourth: Flow<D>,
    fifth: Flow<E>,
    sixth: Flow<F>,
    seventh: Flow<G>
): Flow<Source7<A, B, C, D, E, F, G>> =
    combine(listOf(first, second, third, fourth, fifth, sixth, seventh)) { values ->
        Source7(
            values[0] as A, values[1] as B, values[2] as C, values[3] as D, values[4] as E,
            values[5] as F, values[6] as G
        )
    }
