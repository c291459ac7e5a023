package org.beltanex.graphqlschemagenerator

/**
 * Aggregate root for the generator model. Sections are configured through
 * Kotlin DSL blocks (`configuration { database { ... } }`) or assigned directly
 * (`configuration.database.url = "..."`, `configuration.generator.tables.includes += "..."`).
 */
open class Configuration {
    /**
     * Sections are never reassigned. A repeated DSL block edits the same instance, and list
     * patterns accumulate.
     */
    val jdbc: Jdbc = Jdbc()
    val database: Database = Database()
    val generator: Generator = Generator()

    fun jdbc(action: Jdbc.() -> Unit) = jdbc.action()

    fun database(action: Database.() -> Unit) = database.action()

    fun generator(action: Generator.() -> Unit) = generator.action()
}

/** Creates a [Configuration] and applies the DSL [action] to it. */
fun configuration(action: Configuration.() -> Unit): Configuration = Configuration().apply(action)
