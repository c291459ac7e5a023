package org.beltanex.graphqlschemagenerator

/** GraphQL type rules: per-column overrides, SQL type mappings and nullability. */
class TypeRules {
    /**
     * Column pattern to GraphQL type, in insertion order, since the first matching pattern wins.
     */
    val columnTypes: LinkedHashMap<String, String> = linkedMapOf()

    /** SQL type name to GraphQL type; wins over the default mapping. */
    val sqlTypes: MutableMap<String, String> = mutableMapOf()

    val nullable: MutableList<String> = mutableListOf()
    val nonNull: MutableList<String> = mutableListOf()

    fun override(pattern: String, type: String) {
        columnTypes[pattern] = type
    }

    fun map(sqlType: String, graphqlType: String) {
        sqlTypes[sqlType] = graphqlType
    }

    fun nullable(vararg patterns: String) {
        nullable += patterns
    }

    fun nonNull(vararg patterns: String) {
        nonNull += patterns
    }
}
