/*
 * Small helpers for sizing hash collections ahead of time, shrinking array lists, adding only
 * non-null values, and mapping items to their positions.
 */
package support

fun <T> MutableCollection<T>.addIfNotNull(instance: T?) {
    instance?.let { inst -> add(inst) }
}

fun capacityFor(n: Int): Int {
    if (n >= 3) {
        // Example: n = 9 gives 9 + 3 + 1 = 13, and 13 × 0.75 is enough room for 9 entries under
        // the default load factor.
        return n + n / 3 + 1
    }
    return 3
}

fun <T> ArrayList<T>.compactList(): List<T> {
    return when (size) {
        0 -> emptyList()
        // One element is copied into a new single-item list, while two or more trim the receiver
        // and return it unchanged.
        1 -> listOf(first())
        else -> {
            trimToSize()
            this
        }
    }
}

fun <K, V> createHashMap(n: Int): HashMap<K, V> {
    return HashMap<K, V>(capacityFor(n))
}

fun <E> createHashSet(n: Int): HashSet<E> {
    return HashSet<E>(capacityFor(n))
}

fun <E> createLinkedHashSet(n: Int): LinkedHashSet<E> {
    return LinkedHashSet<E>(capacityFor(n))
}

fun <T> Iterable<T>.associateWithIndex(): MutableMap<T, Int> {
    val map = LinkedHashMap<T, Int>()
    // For duplicate items the last index wins, so [a, b, a] gives {a=2, b=1}.
    forEachIndexed({ index, item -> map[item] = index })
    return map
}
