package org.beltanex.graphqlschemagenerator

/**
 * Prints an [SdlDocument] as GraphQL SDL: the header, then the enums and the types in document order,
 * each block set off by one blank line, with one newline at the end.
 */
internal object SdlRenderer {

    fun render(document: SdlDocument): String {
        val enums = document.enums.map { enum ->
            description(enum.description, "") +
                "enum ${enum.name} {\n" + enum.values.joinToString("") { "  $it\n" } + "}"
        }
        val types = document.types.map { type ->
            description(type.description, "") + "type ${type.name} {\n" +
                type.fields.joinToString("") { field ->
                    description(field.description, "  ") +
                        "  ${field.name}: ${field.type}${if (field.nonNull) "!" else ""}\n"
                } + "}"
        }
        return (listOfNotNull(document.header) + enums + types).joinToString("\n\n") + "\n"
    }

    /** A block string above its owner, with `"""` escaped as GraphQL requires. */
    private fun description(text: String?, indent: String): String {
        if (text == null) return ""
        val lines = text.replace("\"\"\"", "\\\"\"\"").lines().joinToString("\n") { indent + it }
        return "$indent\"\"\"\n$lines\n$indent\"\"\"\n"
    }
}
