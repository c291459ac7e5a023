package org.beltanex.graphqlschemagenerator

import java.io.File

/**
 * Whole-database generation runtime.
 *
 * The [DriverResolver] constructor introspects through JDBC metadata; tests and
 * custom drivers inject the metadata [reader] instead.
 */
class GraphqlSchemaGenerator(private val reader: (Configuration) -> SchemaModel) {

    /**
     * Each read uses a fresh MetadataReader.
     */
    constructor(driverResolver: DriverResolver) :
        this(reader = { configuration -> MetadataReader(driverResolver).read(configuration) })

    /**
     * Introspection and model assembly (including rule-targeting validation).
     */
    internal fun build(configuration: Configuration): SdlDocument =
        SdlModelBuilder(configuration.generator).build(reader(configuration))

    /** The exact SDL a `generate` run would write, without touching the filesystem. */
    fun render(configuration: Configuration): String = SdlRenderer.render(build(configuration))

    /** Introspects, builds the model, writes the SDL and returns a typed result. */
    fun generate(configuration: Configuration): GeneratedSchema {
        // Resolved before introspection, so a missing output path fails without reaching the
        // database.
        val outputFile = outputFile(configuration)
        val document = build(configuration)
        // absoluteFile gives a parent even for a bare name like "schema.graphql".
        outputFile.absoluteFile.parentFile?.mkdirs()
        outputFile.writeText(SdlRenderer.render(document))
        return GeneratedSchema(outputFile, document.types.size, document.enums.size)
    }

    /**
     * Regenerates in memory and compares against the committed output. [Verification.Missing]
     * means the file is absent; [Verification.Different] points at the first differing line;
     * neither writes anything.
     */
    fun verify(configuration: Configuration): Verification {
        val outputFile = outputFile(configuration)
        // Rendered before the existence check, so an absent file still costs a full introspection
        // and rule validation.
        val expected = render(configuration)
        if (!outputFile.isFile) return Verification.Missing(outputFile)
        val actual = outputFile.readText()
        if (actual == expected) return Verification.Match(outputFile)
        // Split on "\n" alone, so a file that differs only in its line endings (CRLF) still
        // shows a differing line.
        val actualLines = actual.split("\n")
        val expectedLines = expected.split("\n")
        // The scan runs to the longer list so trailing extra lines count, with getOrNull giving
        // null past the shorter end. The result is 1-based: a first-line difference gives 1.
        val line = (0 until maxOf(actualLines.size, expectedLines.size))
            .first { actualLines.getOrNull(it) != expectedLines.getOrNull(it) } + 1
        return Verification.Different(
            file = outputFile,
            line = line,
            expected = expectedLines.getOrNull(line - 1),
            actual = actualLines.getOrNull(line - 1),
        )
    }

    private fun outputFile(configuration: Configuration): File =
        configuration.generator.outputFile
            ?: throw GenerationException("generator.outputFile is required")
}
