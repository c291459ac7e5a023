package org.beltanex.graphqlschemagenerator

/** A valid GraphQL name; names starting with `__` are reserved and rejected separately. */
private val graphqlName = Regex("[_A-Za-z][_0-9A-Za-z]*")

/** A database name as a PascalCase GraphQL type name: `order_item` becomes `OrderItem`. */
internal fun typeName(name: String): String =
    name.split('_').joinToString("") { part -> part.replaceFirstChar { it.uppercaseChar() } }

/** A database name as a camelCase GraphQL field name: `created_at` becomes `createdAt`. */
internal fun fieldName(name: String): String = typeName(name).replaceFirstChar { it.lowercaseChar() }

internal fun validateTypeName(name: String, owner: String) = validateName(name, owner, "type name")

internal fun validateFieldName(name: String, owner: String) = validateName(name, owner, "field name")

/** Enum values are names that must not be `true`, `false` or `null`. */
internal fun validateEnumValue(value: String, owner: String) =
    validateName(value, owner, "enum value", reserved = value in setOf("true", "false", "null"))

private fun validateName(name: String, owner: String, kind: String, reserved: Boolean = false) {
    if (reserved || !graphqlName.matches(name) || name.startsWith("__")) {
        throw GenerationException("$owner gives '$name', which is not a valid GraphQL $kind")
    }
}
