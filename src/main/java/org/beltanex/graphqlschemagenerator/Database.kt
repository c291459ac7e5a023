/*
 * Holds mutable connection settings and scope, with includes defaulting to the pattern .*.
 */
package org.beltanex.graphqlschemagenerator

/** JDBC endpoint and introspection scope. */
class Database {
    var url: String? = null
    var user: String? = null
    var password: String? = null
    var inputSchema: String = ""
    var includes: String = ".*"
    var excludes: String = ""
}
