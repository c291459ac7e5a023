/*
 * Collects table include and exclude patterns as strings, and each call appends to them.
 */
package org.beltanex.graphqlschemagenerator

/** Include/exclude rules for tables. */
class TableRules {
    val includes: MutableList<String> = mutableListOf()
    val excludes: MutableList<String> = mutableListOf()

    fun include(vararg patterns: String) {
        includes += patterns
    }

    fun exclude(vararg patterns: String) {
        excludes += patterns
    }
}
