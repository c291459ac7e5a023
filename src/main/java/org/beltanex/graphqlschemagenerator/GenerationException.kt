package org.beltanex.graphqlschemagenerator

/** The library's one error: a configuration, naming or database problem that stops generation. */
class GenerationException(message: String) : RuntimeException(message)
