package org.beltanex.graphqlschemagenerator

/** JDBC settings. */
class Jdbc {
    /** Fully-qualified driver class name. */
    var driverClass: String? = null
}
