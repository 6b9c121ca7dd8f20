/*
 * Merges two annotation sets, returning one side unchanged when the other is empty.
 */
package app.annotations

fun plus(first: Annotations, second: Annotations): Annotations =
    when {
        first.isEmpty() -> second
        second.isEmpty() -> first
        else -> CompositeAnnotations(first, second)
    }
