package org.beltanex.graphqlschemagenerator

/**
 * Turns a [SchemaModel] into the [SdlDocument] the renderer prints, by selecting
 * the objects the configuration asks for and translating each of them.
 *
 * The tables chosen by `generator.tables` decide which tables exist at all; a
 * column reaches the schema only when the column rules keep it. Every column
 * that remains must carry a GraphQL type: the mapping of its SQL type or a
 * `generator.types.override`. When neither applies, generation stops rather
 * than inventing a type; the column is then mapped, overridden or excluded.
 */
internal class SdlModelBuilder(private val generator: Generator) {

    /** Builds the document to render, failing on the first inconsistency. */
    fun build(schema: SchemaModel): SdlDocument {
        val tables = selectTables(schema)
        val enumTypeNames = schema.enums.associate { it.name to typeName(it.name) }
        val columnRules = ColumnRuleSet(generator)
        val typeMapper = TypeMapper(generator.types.sqlTypes)
        val referencedEnums = mutableSetOf<String>()

        val types = tables.map { buildType(it, columnRules, typeMapper, enumTypeNames, referencedEnums) }
        columnRules.assertEveryPatternMatched()

        val enums = selectEnums(schema, referencedEnums)
        assertUniqueNames((enums.map { it.name to "enum" }) + (types.map { it.name to "table" }))

        return SdlDocument(
            header = header(schema),
            enums = enums.sortedBy { it.name },
            types = types.sortedBy { it.name },
        )
    }

    // -- tables ---------------------------------------------------------------

    private fun selectTables(schema: SchemaModel): List<TableModel> {
        if (generator.tables.includes.isEmpty()) {
            throw GenerationException(
                "generator.tables.include(...) names no table; list the tables to expose, or include(\".*\") for every table",
            )
        }
        val includes = rules("generator.tables.include", generator.tables.includes)
        val excludes = rules("generator.tables.exclude", generator.tables.excludes)

        val selected = schema.tables.filter { table ->
            val included = includes.anyMatches(table.name)
            val excluded = excludes.anyMatches(table.name)
            included && !excluded
        }

        // A pattern that hits nothing is a configuration mistake, reported early
        // rather than producing a schema silently missing its intended tables.
        (includes + excludes).assertMatched()

        if (selected.isEmpty()) {
            throw GenerationException("generator.tables selects no table of schema '${schema.schemaName}'")
        }
        return selected
    }

    // -- types ----------------------------------------------------------------

    private fun buildType(
        table: TableModel,
        rules: ColumnRuleSet,
        typeMapper: TypeMapper,
        enumTypeNames: Map<String, String>,
        referencedEnums: MutableSet<String>,
    ): SdlType {
        val typeName = typeName(table.name)
        validateTypeName(typeName, "Table ${table.name}")

        val fields = table.columns.mapNotNull { column ->
            val target = "${table.name}.${column.name}"
            if (!rules.keeps(target, column)) return@mapNotNull null
            val override = rules.typeOverride(target)
            val required = rules.nonNull(target, column)

            val typeExpression = override ?: run {
                val mapped = typeMapper.map(column, enumTypeNames)
                mapped?.enumName?.let { referencedEnums += it }
                mapped?.expression ?: throw GenerationException(
                    "Column $target has the SQL type '${column.sqlType}' with no GraphQL mapping; " +
                        "add generator.types.map(\"${column.sqlType}\", \"...\"), " +
                        "generator.types.override(\"$target\", \"...\") or generator.columns.exclude(\"$target\")",
                )
            }

            val fieldName = fieldName(column.name)
            validateFieldName(fieldName, "Column $target")
            SdlField(
                name = fieldName,
                type = typeExpression,
                nonNull = required,
                description = column.comment.takeIf { generator.descriptions },
            )
        }

        if (fields.isEmpty()) {
            throw GenerationException("Table ${table.name} keeps no column after the column rules; include a column or exclude the table")
        }

        // Distinct column names can still map to the same field name; a clashing
        // field cannot exist in GraphQL, so it is a configuration error.
        fields.groupBy { it.name }.filterValues { it.size > 1 }.keys.firstOrNull()?.let {
            throw GenerationException("Table ${table.name} has two columns that both map to the field '$it'; exclude one of them")
        }

        return SdlType(typeName, fields, table.comment.takeIf { generator.descriptions })
    }

    // -- enums ----------------------------------------------------------------

    private fun selectEnums(schema: SchemaModel, referenced: Set<String>): List<SdlEnum> {
        val includes = rules("generator.enums.include", generator.enums.includes)
        val selected = schema.enums.filter { enum ->
            // Evaluated for every enum so that each include rule records its match.
            val forced = includes.anyMatches(enum.name)
            generator.enums.includeUnreferenced || forced || enum.name in referenced
        }
        includes.assertMatched()

        return selected.map { enum ->
            val typeName = typeName(enum.name)
            validateTypeName(typeName, "Enum ${enum.name}")
            if (enum.literals.isEmpty()) {
                throw GenerationException("Enum ${enum.name} has no value")
            }
            enum.literals.forEach { validateEnumValue(it, "Enum ${enum.name}") }
            SdlEnum(
                name = typeName,
                values = enum.literals,
                description = enum.comment.takeIf { generator.descriptions },
            )
        }
    }

    // -- names and header -----------------------------------------------------

    private fun assertUniqueNames(names: List<Pair<String, String>>) {
        names.groupBy { it.first }.filterValues { it.size > 1 }.entries.firstOrNull()?.let { (clash, owners) ->
            throw GenerationException(
                "The GraphQL name '$clash' is produced by more than one object (${owners.joinToString { it.second }}); exclude one of them",
            )
        }
    }

    private fun header(schema: SchemaModel): String? {
        val text = generator.header
            ?: "# Generated by GRAPHQL-SCHEMA-GENERATOR from database schema \"${schema.schemaName}\". Do not edit."
        return text.ifBlank { null }
    }
}

// -- include / exclude -------------------------------------------------------

/** Compiles the raw patterns of one setting into [Rule]s. */
fun rules(setting: String, patterns: List<String>): List<Rule> =
    patterns.map { Rule(setting, it) }

/** Whether any of the rules matches [name]; every rule is tried. */
fun List<Rule>.anyMatches(name: String): Boolean = map { it.matches(name) }.any { it }

/** Fails on the first rule that matched nothing of the selected schema. */
fun List<Rule>.assertMatched() {
    forEach { rule ->
        if (!rule.matched) {
            throw GenerationException(
                "${rule.setting} pattern '${rule.pattern}' matches nothing in the selected schema; remove it or fix the name",
            )
        }
    }
}
