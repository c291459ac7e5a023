package org.beltanex.graphqlschemagenerator.example

import org.beltanex.graphqlschemagenerator.DriverResolver
import org.beltanex.graphqlschemagenerator.GenerationException
import org.beltanex.graphqlschemagenerator.GraphqlSchemaGenerator
import org.beltanex.graphqlschemagenerator.Jdbc
import org.beltanex.graphqlschemagenerator.configuration
import java.io.File
import java.sql.Driver
import java.sql.DriverManager
import kotlin.system.exitProcess

/**
 * Example caller: generates the SDL of every table of a database into a file, prints the result, then
 * verifies the file. Arguments: JDBC URL, output file, and optionally user and password.
 */
fun main(args: Array<String>) {
    if (args.size < 2) {
        System.err.println("usage: <jdbc-url> <output-file> [user] [password]")
        exitProcess(2)
    }
    val configuration = configuration {
        database {
            url = args[0]
            user = args.getOrNull(2)
            password = args.getOrNull(3)
        }
        generator {
            outputFile = File(args[1])
            tables { include(".*") }
        }
    }
    val generator = GraphqlSchemaGenerator(
        object : DriverResolver {
            override fun resolve(jdbc: Jdbc, url: String): Driver =
                jdbc.driverClass?.let { Class.forName(it).getDeclaredConstructor().newInstance() as Driver }
                    ?: DriverManager.getDriver(url)
        },
    )
    try {
        println(generator.generate(configuration))
        println(generator.verify(configuration))
    } catch (e: GenerationException) {
        System.err.println(e.message)
        exitProcess(1)
    }
}
