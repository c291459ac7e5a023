/*
 * Immutable field definition: name, type text, a nonNull flag kept apart from the type, and
 * optional description.
 */
package org.beltanex.graphqlschemagenerator

internal data class SdlField(
    val name: String,
    val type: String,
    val nonNull: Boolean,
    val description: String?,
)
