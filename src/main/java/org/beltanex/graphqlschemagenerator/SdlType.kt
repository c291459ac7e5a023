package org.beltanex.graphqlschemagenerator

/**
 * An object type of the SDL document; fields keep the column order, and the description may be null.
 */
internal data class SdlType(
    val name: String,
    val fields: List<SdlField>,
    val description: String?,
)
