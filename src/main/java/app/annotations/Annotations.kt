package app.annotations

import ja.c_2

interface Annotations : Iterable<Annotation> {

    /**
     * Returns `true` if there is an annotation which matches [fqName].
     */
    fun hasAnnotation(fqName: c_2): Boolean = findAnnotation(fqName) != null

    /**
     * Finds an annotation which matches [fqName].
     *
     * @return instance of [Annotation] or `null` when there is no matching annotation found.
     */
    fun findAnnotation(fqName: c_2): Annotation? = firstOrNull { it.d() == fqName }

    /**
     * plus relies on this to skip empty operands.
     */
    fun isEmpty(): Boolean

    companion object {
        val EMPTY: Annotations = object : Annotations {
            // Answers without iterating, since nothing can match.
            override fun findAnnotation(fqName: c_2) = null
            override fun isEmpty() = true
            override fun iterator() = emptyList<Annotation>().iterator()
            override fun toString(): String = "EMPTY"
        }

        fun create(annotations: List<Annotation>): Annotations =
            if (annotations.isEmpty())
                /**
                 * Empty input always yields the shared EMPTY instance.
                 */
                EMPTY
            else
                ListAnnotations(annotations)
    }
}
