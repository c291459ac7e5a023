/*
 * Holds mutable column settings, filled by include and exclude calls or by editing the lists
 * directly. By default, foreign keys are dropped unless they are also primary keys.
 */
package org.beltanex.graphqlschemagenerator

/** Include/exclude rules for columns and foreign-key policy. */
class ColumnRules {
    var excludeForeignKeys: Boolean = true
    var keepPrimaryKeys: Boolean = true

    val includes: MutableList<String> = mutableListOf()
    val excludes: MutableList<String> = mutableListOf()

    fun include(vararg patterns: String) {
        includes += patterns
    }

    fun exclude(vararg patterns: String) {
        excludes += patterns
    }
}
