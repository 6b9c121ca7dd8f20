/*
 * Restricts a delegate annotation set to annotations whose qualified name passes a predicate.
 * Lookups test the requested name against the predicate before asking the delegate, and iteration
 * keeps only the delegate's annotations whose name passes.
 */
package app.annotations

import ja.c_2

internal class FilteredAnnotations(
    val delegate: Annotations,
    val inverted: Boolean,
    val fqNameFilter: (c_2) -> Boolean
) : Annotations {
    /**
     * This constructor leaves inversion off.
     */
    constructor(delegate: Annotations, fqNameFilter: (c_2) -> Boolean) : this(delegate, false, fqNameFilter)

    override fun hasAnnotation(fqName: c_2): Boolean {
        return if (fqNameFilter(fqName)) delegate.hasAnnotation(fqName) else false
    }

    /**
     * An annotation whose d() returns null never passes the filter.
     */
    private fun Annotation.matchesFilter() = fqNameFilter(d() ?: return false)

    override fun findAnnotation(fqName: c_2): Annotation? {
        return if (fqNameFilter(fqName)) delegate.findAnnotation(fqName) else null
    }

    override fun isEmpty(): Boolean {
        // without inversion this reports whether any annotation passes the filter
        val anyMatch = delegate.any { it.matchesFilter() }
        return if (inverted) !anyMatch else anyMatch
    }

    /**
     * filter builds a new list on each call, so the iterator reflects the delegate at that moment.
     */
    override fun iterator(): Iterator<Annotation> = delegate.filter { it.matchesFilter() }.iterator()
}
