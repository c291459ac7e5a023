/*
 * Immutable enum definition: a name, its value strings in list order, and an optional description.
 */
package org.beltanex.graphqlschemagenerator

internal data class SdlEnum(
    val name: String,
    val values: List<String>,
    val description: String?,
)
