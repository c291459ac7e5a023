package org.beltanex.graphqlschemagenerator

import java.io.File

/** Outcome of comparing the committed SDL file with a fresh rendering. */
sealed class Verification {
    /** The file holds exactly what would be generated. */
    data class Match(val file: File) : Verification()

    /** The file does not exist. */
    data class Missing(val file: File) : Verification()

    /** The first differing [line] (1-based); null stands for a line past the end. */
    data class Different(
        val file: File,
        val line: Int,
        val expected: String?,
        val actual: String?,
    ) : Verification()
}
