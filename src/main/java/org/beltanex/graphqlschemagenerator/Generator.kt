package org.beltanex.graphqlschemagenerator

import java.io.File

/**
 * Generator settings: the output SDL file plus the table, column, type and enum rules that map database
 * metadata onto GraphQL types.
 */
class Generator {
    /**
     * Required by generate and verify; left null, both throw GenerationException.
     */
    var outputFile: File? = null

    /** Optional header for the generated file. */
    var header: String? = null

    /** Whether to emit GraphQL descriptions. */
    var descriptions: Boolean = true

    /**
     * Rule sections are fixed instances that the DSL functions below configure in place.
     */
    val tables: TableRules = TableRules()
    val columns: ColumnRules = ColumnRules()
    val types: TypeRules = TypeRules()
    val enums: EnumRules = EnumRules()

    fun tables(action: TableRules.() -> Unit) = tables.action()

    fun columns(action: ColumnRules.() -> Unit) = columns.action()

    fun types(action: TypeRules.() -> Unit) = types.action()

    fun enums(action: EnumRules.() -> Unit) = enums.action()
}
