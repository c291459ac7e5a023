/*
 * Immutable holder for an optional header plus lists of enum and type definitions, compared by
 * value.
 */
package org.beltanex.graphqlschemagenerator

internal data class SdlDocument(
    val header: String?,
    val enums: List<SdlEnum>,
    val types: List<SdlType>,
)
