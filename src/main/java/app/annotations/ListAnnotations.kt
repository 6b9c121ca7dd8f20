/*
 * Wraps a plain list as an annotation set; lookups use the interface's default linear scan.
 */
package app.annotations

internal class ListAnnotations(val annotations: List<Annotation>) : Annotations {
    override fun isEmpty(): Boolean = annotations.isEmpty()
    override fun iterator(): Iterator<Annotation> = annotations.iterator()
    override fun toString(): String = annotations.toString()
}
