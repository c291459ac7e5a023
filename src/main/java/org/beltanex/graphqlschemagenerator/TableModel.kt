package org.beltanex.graphqlschemagenerator

/**
 * A database table with its columns in their database order and its comment, if any.
 */
data class TableModel(
    val name: String,
    val columns: List<ColumnModel>,
    val comment: String?,
)
