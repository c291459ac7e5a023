/*
 * Opens a JDBC connection from the configured URL and credentials, then reads one schema's tables,
 * columns, keys and comments from DatabaseMetaData into a SchemaModel, plus enum types on
 * PostgreSQL. The public read wraps SQL failures and closes the connection. The private read
 * queries the metadata and filters tables and enums with the include and exclude regexes.
 */
package org.beltanex.graphqlschemagenerator

import java.sql.Connection
import java.sql.DatabaseMetaData
import java.sql.ResultSet
import java.sql.SQLException
import java.util.Properties

/**
 * Reads one schema's tables, columns, keys and comments through JDBC [DatabaseMetaData], and on
 * PostgreSQL its enum types, into a [SchemaModel].
 */
class MetadataReader(private val driverResolver: DriverResolver) {

    /**
     * Requires database.url. User and password go into the driver properties only when they are
     * set.
     */
    fun read(configuration: Configuration): SchemaModel {
        val database = configuration.database
        val url = database.url ?: throw GenerationException("database.url is required")
        val properties = Properties().apply {
            database.user?.let { put("user", it) }
            database.password?.let { put("password", it) }
        }
        try {
            // Driver.connect returns null for a URL the driver does not handle. Any SQLException
            // from connecting or reading becomes a GenerationException, and use closes the
            // connection either way.
            val connection = driverResolver.resolve(configuration.jdbc, url).connect(url, properties)
                ?: throw GenerationException("The JDBC driver does not accept the URL ${sanitize(url)}")
            return connection.use { read(it, database) }
        } catch (e: SQLException) {
            throw GenerationException("Cannot read the metadata of ${sanitize(url)}: ${e.message}")
        }
    }

    private fun read(connection: Connection, database: Database): SchemaModel {
        val meta = connection.metaData
        val hasSchemas = meta.supportsSchemasInTableDefinitions()
        // A blank inputSchema falls back to the connection's current schema, then to its catalog.
        val schema = database.inputSchema.ifBlank { connection.schema ?: connection.catalog }
        // On its own search path, PostgreSQL reports an enum column's type by its bare name.
        if (hasSchemas) connection.schema = schema
        // Where the driver supports schemas, the name filters by schema in any catalog; otherwise
        // it is passed as the catalog.
        val catalog = if (hasSchemas) null else schema
        val schemaPattern = if (hasSchemas) schema else null
        val includes = Regex(database.includes)
        val excludes = Regex(database.excludes)
        // Regex.matches needs the whole name to match, so an include of 'order' does not select
        // 'order_item'.
        val selected = { name: String -> includes.matches(name) && !excludes.matches(name) }

        // All columns of the schema are read in one call and grouped by table name, keeping JDBC's
        // row order. A NULLABLE of columnNullableUnknown counts as nullable.
        val columns = meta.getColumns(catalog, schemaPattern, "%", "%").rows {
            getString("TABLE_NAME") to ColumnModel(
                name = getString("COLUMN_NAME"),
                sqlType = getString("TYPE_NAME"),
                isNullable = getInt("NULLABLE") != DatabaseMetaData.columnNoNulls,
                isPrimaryKey = false,
                isForeignKey = false,
                comment = getString("REMARKS")?.ifBlank { null },
            )
        }.groupBy({ it.first }, { it.second })

        val tables = meta.getTables(catalog, schemaPattern, "%", arrayOf("TABLE"))
            .rows { getString("TABLE_NAME") to getString("REMARKS") }
            .filter { selected(it.first) }
            .map { (table, comment) ->
                val primaryKeys = meta.getPrimaryKeys(catalog, schemaPattern, table).rows { getString("COLUMN_NAME") }
                val foreignKeys = meta.getImportedKeys(catalog, schemaPattern, table).rows { getString("FKCOLUMN_NAME") }
                TableModel(
                    name = table,
                    columns = columns[table].orEmpty().map {
                        it.copy(isPrimaryKey = it.name in primaryKeys, isForeignKey = it.name in foreignKeys)
                    },
                    comment = comment?.ifBlank { null },
                )
            }

        // Enums are read only for the exact product name PostgreSQL.
        val enums = if (meta.databaseProductName == "PostgreSQL") readPostgresEnums(connection, schema) else emptyList()
        return SchemaModel(schema, tables, enums.filter { selected(it.name) })
    }

    /**
     * Rows are sorted by type, then enumsortorder, so each enum's labels keep their declared
     * order. The type comment repeats on every row and is taken from the first.
     */
    private fun readPostgresEnums(connection: Connection, schema: String): List<EnumModel> =
        connection.prepareStatement(
            """
            SELECT t.typname, e.enumlabel, obj_description(t.oid, 'pg_type')
            FROM pg_type t
            JOIN pg_namespace n ON n.oid = t.typnamespace
            JOIN pg_enum e ON e.enumtypid = t.oid
            WHERE n.nspname = ?
            ORDER BY t.typname, e.enumsortorder
            """.trimIndent(),
        ).use { statement ->
            statement.setString(1, schema)
            statement.executeQuery().rows { Triple(getString(1), getString(2), getString(3)) }
        }.groupBy { it.first }.map { (name, rows) ->
            EnumModel(name, rows.map { it.second }, rows.first().third)
        }

    /**
     * Maps each remaining row through the lambda and closes the result set, even if a row throws.
     */
    private fun <T> ResultSet.rows(row: ResultSet.() -> T): List<T> = use {
        generateSequence { if (next()) row() else null }.toList()
    }
}
