package org.beltanex.graphqlschemagenerator

/**
 * What introspection read from one database schema: its name, its tables and its enums.
 */
data class SchemaModel(
    val schemaName: String,
    val tables: List<TableModel>,
    val enums: List<EnumModel>,
)
