package org.beltanex.graphqlschemagenerator

/**
 * A table column as the database reports it; [sqlType] is the driver's type name.
 */
data class ColumnModel(
    val name: String,
    val sqlType: String,
    val isNullable: Boolean,
    val isPrimaryKey: Boolean,
    val isForeignKey: Boolean,
    val comment: String?,
)
