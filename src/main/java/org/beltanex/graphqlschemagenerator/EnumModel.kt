/*
 * Immutable enum description: its name, ordered literals and an optional comment.
 */
package org.beltanex.graphqlschemagenerator

data class EnumModel(
    val name: String,
    val literals: List<String>,
    val comment: String?,
)
