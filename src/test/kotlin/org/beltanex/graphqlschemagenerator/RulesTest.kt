/*
 * Checks table, column, type, nullability, enum, naming and description rules, along with their
 * error messages. The schemas are built in code and supplied by a lambda, so no database is read.
 * The helpers always include every table and then apply each test's extra setup.
 */
package org.beltanex.graphqlschemagenerator

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse

/** The configuration rules' branches and error paths, on schemas built in code, with every table included. */
class RulesTest {
    /**
     * Columns default to a non-null int4 with no key flags, which renders as Int!.
     */
    private fun column(name: String, sqlType: String = "int4", nullable: Boolean = false, pk: Boolean = false, fk: Boolean = false) =
        ColumnModel(name, sqlType, nullable, pk, fk, null)

    private fun table(name: String, vararg columns: ColumnModel) = TableModel(name, columns.toList(), null)

    /**
     * Setup runs after include(".*"), so a test can add rules on top of it. The default header
     * stays, which is why most checks use assertContains.
     */
    private fun render(tables: List<TableModel>, enums: List<EnumModel> = emptyList(), setup: Generator.() -> Unit = {}) =
        GraphqlSchemaGenerator { SchemaModel("s", tables, enums) }
            .render(configuration { generator { tables { include(".*") }; setup() } })

    private fun failure(tables: List<TableModel>, enums: List<EnumModel> = emptyList(), setup: Generator.() -> Unit = {}) =
        assertFailsWith<GenerationException> { render(tables, enums, setup) }.message!!

    @Test
    fun `tables must be named, and excludes must match and leave a table`() {
        val tables = listOf(table("a", column("id")), table("b", column("id")))
        // A configuration with no table include fails before anything is rendered.
        assertContains(
            assertFailsWith<GenerationException> { GraphqlSchemaGenerator { SchemaModel("s", tables, emptyList()) }.render(configuration { }) }.message!!,
            "generator.tables.include(...) names no table",
        )
        // Setting header to "" drops the header block entirely, so the output is exactly the one
        // remaining type.
        assertEquals("type A {\n  id: Int!\n}\n", render(tables) { header = ""; tables { exclude("b") } })
        // An exclude pattern that matches no table is an error, not a silent no-op.
        assertEquals(
            "generator.tables.exclude pattern 'c' matches nothing in the selected schema; remove it or fix the name",
            failure(tables) { tables { exclude("c") } },
        )
        // Excluding both tables fails, and the message names schema 's'.
        assertEquals("generator.tables selects no table of schema 's'", failure(tables) { tables { exclude("a|b") } })
    }

    @Test
    fun `columns follow excludes, includes and the foreign-key policy`() {
        val tables = listOf(
            table("t", column("id", pk = true, fk = true), column("parent", fk = true), column("secret"), column("name")),
        )
        // By default the pure foreign key parent is dropped. The id column stays because it is a
        // primary key, even though it is also a foreign key.
        assertContains(render(tables), "type T {\n  id: Int!\n  secret: Int!\n  name: Int!\n}")
        // Column patterns take the form table.column. The include brings back the foreign key, and
        // keepPrimaryKeys = false drops id.
        assertContains(
            render(tables) { columns { include("t.parent"); exclude("t.secret"); keepPrimaryKeys = false } },
            "type T {\n  parent: Int!\n  name: Int!\n}",
        )
        assertContains(render(tables) { columns { excludeForeignKeys = false } }, "  parent: Int!")
        // A table left without any column is an error.
        assertContains(failure(tables) { columns { exclude("t.*") } }, "Table t keeps no column after the column rules")
    }

    @Test
    fun `types come from overrides, mappings, enums and the defaults`() {
        val tables = listOf(
            table("t", column("a"), column("b"), column("c", "mood"), column("d", "VARCHAR"), column("e", "numeric")),
        )
        val enums = listOf(EnumModel("mood", listOf("HAPPY"), null))
        // Both overrides match t.a; the first inserted one wins, so a is ID and b is Long.
        // Overrides also beat map("int4", ...).
        val typed = render(tables, enums) {
            types { override("t.a", "ID"); override("t.[ab]", "Long"); map("int4", "Short"); map("numeric", "BigDecimal") }
        }
        assertContains(typed, "enum Mood {\n  HAPPY\n}")
        // Enum type c resolves to the referenced enum Mood. VARCHAR reaches the String default
        // through lower-casing.
        assertContains(typed, "  a: ID!\n  b: Long!\n  c: Mood!\n  d: String!\n  e: BigDecimal!\n")
        // Without the numeric mapping, the error lists three ways to resolve the column.
        assertEquals(
            "Column t.e has the SQL type 'numeric' with no GraphQL mapping; add generator.types.map(\"numeric\", \"...\"), " +
                "generator.types.override(\"t.e\", \"...\") or generator.columns.exclude(\"t.e\")",
            failure(tables, enums),
        )
    }

    @Test
    fun `nullability rules beat the column and may not conflict`() {
        val tables = listOf(table("t", column("a", nullable = true), column("b")))
        // Rules override the column's own nullability in both directions.
        assertContains(render(tables) { types { nonNull("t.a"); nullable("t.b") } }, "  a: Int!\n  b: Int\n")
        assertEquals(
            "Column t.a matches both generator.types.nullable and generator.types.nonNull",
            failure(tables) { types { nullable("t.a"); nonNull("t.a") } },
        )
    }

    @Test
    fun `enums appear when referenced, included or all are asked for, and need valid values`() {
        val tables = listOf(table("t", column("id")))
        val enums = listOf(EnumModel("a", listOf("X"), null), EnumModel("b", listOf("Y"), null))
        // Without any enum setting, neither enum is rendered, because no column refers to them.
        assertFalse("enum" in render(tables, enums))
        val included = render(tables, enums) { enums { include("b") } }
        assertContains(included, "enum B")
        assertFalse("enum A" in included)
        assertContains(render(tables, enums) { enums { includeUnreferenced = true } }, "enum A")
        val all: Generator.() -> Unit = { enums { includeUnreferenced = true } }
        // An enum with no values is rejected, and so is one whose value is the reserved word null.
        assertEquals("Enum e has no value", failure(tables, listOf(EnumModel("e", emptyList(), null)), all))
        assertContains(failure(tables, listOf(EnumModel("e", listOf("null"), null)), all), "Enum e gives 'null'")
    }

    @Test
    fun `names must be valid GraphQL names and unique`() {
        // typeName splits only on underscores, so the hyphen survives and fails the name check.
        assertEquals(
            "Table order-item gives 'Order-item', which is not a valid GraphQL type name",
            failure(listOf(table("order-item", column("id")))),
        )
        // created_at and createdAt both map to createdAt.
        assertEquals(
            "Table t has two columns that both map to the field 'createdAt'; exclude one of them",
            failure(listOf(table("t", column("created_at"), column("createdAt")))),
        )
        // Table order_item becomes type OrderItem, which collides with the included enum
        // OrderItem.
        assertEquals(
            "The GraphQL name 'OrderItem' is produced by more than one object (enum, table); exclude one of them",
            failure(listOf(table("order_item", column("id"))), listOf(EnumModel("OrderItem", listOf("X"), null))) {
                enums { includeUnreferenced = true }
            },
        )
    }

    @Test
    fun `descriptions can be turned off, and the header replaced or dropped`() {
        val tables = listOf(TableModel("t", listOf(ColumnModel("id", "int4", false, false, false, "a \"\"\" b")), "T"))
        // The table comment T and the column comment are both rendered as block strings. The """
        // inside the column comment is escaped.
        assertEquals(
            "\"\"\"\nT\n\"\"\"\ntype T {\n  \"\"\"\n  a \\\"\"\" b\n  \"\"\"\n  id: Int!\n}\n",
            render(tables) { header = "" },
        )
        // A custom header is followed by one blank line. descriptions = false removes both
        // comments.
        assertEquals("# mine\n\ntype T {\n  id: Int!\n}\n", render(tables) { header = "# mine"; descriptions = false })
    }

    @Test
    fun `generate and verify need an output file before reading the database`() {
        // The supplier throws if it is called, so both assertions show that the output file is
        // checked before any reading.
        val unread = GraphqlSchemaGenerator { error("the database was read") }
        val configuration = configuration { generator.tables.include(".*") }
        assertEquals("generator.outputFile is required", assertFailsWith<GenerationException> { unread.generate(configuration) }.message)
        assertEquals("generator.outputFile is required", assertFailsWith<GenerationException> { unread.verify(configuration) }.message)
    }
}
