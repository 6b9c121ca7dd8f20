/*
 * Callers wrap a reflective invocation and expose its parameter types, return type and optional
 * Member. The checkArgumentCount method lets an implementation reject a wrong-sized argument array
 * before it calls.
 */
package app.reflect

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface Caller {
    val parameterTypes: List<Type>
    val returnType: Type
    val member: Member?
    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    fun call(args: Array<Any?>): Any?

    fun checkArgumentCount(args: Array<Any?>) {
        val expectedArgs = countArguments()
        // A mismatch throws IllegalArgumentException; for example, an expected count of 2 with 3
        // arguments fails.
        require(expectedArgs == args.size) {
            "Callable expects $expectedArgs arguments, but ${args.size} were provided."
        }
    }
}
