/*
 * Presents several annotation sets as one by asking each delegate in list order and stopping at
 * the first that answers.
 */
package app.annotations

import ja.c_2

internal class CompositeAnnotations(val delegates: List<Annotations>) : Annotations {
    constructor(vararg delegates: Annotations) : this(delegates.asList())

    override fun hasAnnotation(fqName: c_2): Boolean {
        for (delegate in delegates.asSequence()) {
            if (delegate.hasAnnotation(fqName)) return true
        }

        return false
    }

    /**
     * The sequence is lazy, so later delegates are asked only when every earlier one returned
     * null.
     */
    override fun findAnnotation(fqName: c_2): Annotation? =
        delegates.asSequence().mapNotNull { it.findAnnotation(fqName) }.firstOrNull()

    /**
     * An empty delegate list counts as empty, since all() over nothing is true.
     */
    override fun isEmpty(): Boolean {
        return delegates.all { it.isEmpty() }
    }

    override fun iterator(): Iterator<Annotation> =
        delegates.asSequence().flatMap { it.asSequence() }.iterator()
}
