package org.beltanex.graphqlschemagenerator

import java.io.File

/** Typed result of a generation run. */
data class GeneratedSchema(
    val file: File,
    val typeCount: Int,
    val enumCount: Int,
)
