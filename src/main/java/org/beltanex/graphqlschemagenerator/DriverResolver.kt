package org.beltanex.graphqlschemagenerator

import java.sql.Driver

/**
 * Resolves the JDBC [Driver] used for introspection.
 */
interface DriverResolver {
    /**
     * jdbc.driverClass may be null, so implementations must handle an unset class.
     */
    fun resolve(jdbc: Jdbc, url: String): Driver
}

/** Connection URL with query parameters removed. */
fun sanitize(url: String): String = url.substringBefore('?')
