package org.beltanex.graphqlschemagenerator

/**
 * Maps a column's SQL type to a GraphQL type: a configured [sqlTypes] entry first, then a database
 * enum of that name, then the SQL types that GraphQL's built-in scalars hold exactly.
 */
internal class TypeMapper(private val sqlTypes: Map<String, String>) {

    /** A GraphQL type [expression]; [enumName] is the database enum it refers to, if any. */
    data class Mapping(val expression: String, val enumName: String? = null)

    /** Null when nothing maps the column's SQL type. */
    fun map(column: ColumnModel, enumTypeNames: Map<String, String>): Mapping? {
        sqlTypes[column.sqlType]?.let { return Mapping(it) }
        enumTypeNames[column.sqlType]?.let { return Mapping(it, column.sqlType) }
        return DEFAULTS[column.sqlType.lowercase()]?.let { Mapping(it) }
    }

    private companion object {
        /** Type names as the PostgreSQL and MariaDB drivers report them, in lower case. */
        val DEFAULTS: Map<String, String> =
            listOf("int2", "int4", "serial", "smallserial", "smallint", "integer", "int", "tinyint", "mediumint")
                .associateWith { "Int" } +
                listOf("float4", "float8", "real", "double", "float").associateWith { "Float" } +
                listOf("varchar", "text", "char", "bpchar", "tinytext", "mediumtext", "longtext")
                    .associateWith { "String" } +
                listOf("bool", "boolean").associateWith { "Boolean" }
    }
}
