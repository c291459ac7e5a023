package org.beltanex.graphqlschemagenerator

/**
 * One pattern of a [setting], a regular expression matched against a whole name. It remembers
 * whether it has matched anything, so that a pattern that targets nothing can be reported.
 */
class Rule(val setting: String, val pattern: String) {
    private val regex = Regex(pattern)

    var matched: Boolean = false
        private set

    fun matches(name: String): Boolean = regex.matches(name).also { if (it) matched = true }
}
