/*
 * Turns the generator's column and type settings into pattern rules once, at construction, and
 * answers per-column questions against a qualified name. It decides whether a column is kept,
 * which type override applies and whether a field is non-null, and it can check all collected
 * patterns together.
 */
package org.beltanex.graphqlschemagenerator

/**
 * Compiled column/type rules used by the SDL model builder; conflicting nullability rules surface as
 * [GenerationException].
 */
class ColumnRuleSet(private val generator: Generator) {

    private val includes = rules("generator.columns.include", generator.columns.includes)
    private val excludes = rules("generator.columns.exclude", generator.columns.excludes)
    private val overrides = generator.types.columnTypes.map { (pattern, type) ->
        Rule("generator.types.override", pattern) to type
    }
    private val nullable = rules("generator.types.nullable", generator.types.nullable)
    private val nonNull = rules("generator.types.nonNull", generator.types.nonNull)

    /**
     * Exclude is tested before include, so a name matching both is dropped. A foreign key that is
     * also a primary key survives only when keepPrimaryKeys is set.
     */
    fun keeps(qualified: String, column: ColumnModel): Boolean = when {
        excludes.anyMatches(qualified) -> false
        includes.anyMatches(qualified) -> true
        column.isForeignKey && generator.columns.excludeForeignKeys ->
            column.isPrimaryKey && generator.columns.keepPrimaryKeys

        else -> true
    }

    /**
     * The first matching override in columnTypes iteration order wins, and null means no override.
     */
    fun typeOverride(qualified: String): String? =
        overrides.firstOrNull { it.first.matches(qualified) }?.second

    /**
     * Explicit rules win over the database's nullability, and matching both rule lists throws.
     */
    fun nonNull(qualified: String, column: ColumnModel): Boolean {
        val markedNullable = nullable.anyMatches(qualified)
        val markedNonNull = nonNull.anyMatches(qualified)
        if (markedNullable && markedNonNull) {
            throw GenerationException(
                "Column $qualified matches both generator.types.nullable and generator.types.nonNull",
            )
        }
        return when {
            markedNullable -> false
            markedNonNull -> true
            else -> !column.isNullable
        }
    }

    fun assertEveryPatternMatched() {
        (includes + excludes + overrides.map { it.first } + nullable + nonNull)
            .assertMatched()
    }
}
