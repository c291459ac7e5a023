/*
 * Enum settings in which unreferenced enums are off by default and include appends patterns.
 */
package org.beltanex.graphqlschemagenerator

/** Selection policy for enums. */
class EnumRules {
    var includeUnreferenced: Boolean = false
    val includes: MutableList<String> = mutableListOf()

    fun include(vararg patterns: String) {
        includes += patterns
    }
}
