/*
 * Copies a collection's elements into an array by walking its iterator, trusting the reported size
 * only as a first guess. When the iterator yields more elements the array grows by about half
 * again, and when it yields fewer the result is trimmed or, in b, marked with a trailing null. a
 * always returns an Object array; b fills the caller's array when it is large enough and otherwise
 * makes one of the same component type.
 */
package kotlin.jvm.internal

import java.util.Arrays

/**
 * Copies collections into arrays, growing the result while the iterator yields more
 * elements than the collection reported.
 */
object f_2 {
    /**
     * Shared zero-length array returned by a for every empty input.
     */
    @JvmField
    val a: Array<Any?> = arrayOfNulls<Any>(0)

    /**
     * Returns the shared empty array when the size is 0 or the iterator is empty at once.
     */
    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return a
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            return a
        }
        var result = arrayOfNulls<Any>(size)
        var index = 0
        while (true) {
            val count = index + 1
            result[index] = iterator.next()
            if (count >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                // Grows by about 1.5x: count 10 gives (31 ushr 1) = 15.
                var newSize = (count * 3 + 1) ushr 1
                // Reached when the grown size does not exceed count, for example when count * 3 +
                // 1 overflows Int; the size is then capped at 2147483645, or an OutOfMemoryError
                // is thrown if count is already there.
                if (newSize <= count) {
                    if (count >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = Arrays.copyOf(result, newSize)
            } else if (!iterator.hasNext()) {
                // Fewer elements than the reported size: trims to exactly count.
                return Arrays.copyOf(result, count)
            }
            index = count
        }
    }

    /**
     * Clears slot 0 of a non-empty caller array when the collection is empty.
     */
    @JvmStatic
    fun b(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        var index = 0
        val size = collection.size
        if (size == 0) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.size > 0) {
                array[0] = null
            }
            return array
        }
        // A new array of the caller's component type is made only when the collection does not
        // fit.
        var result: Array<Any?> = if (size <= array.size) {
            array
        } else {
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        while (true) {
            val count = index + 1
            result[index] = iterator.next()
            if (count >= result.size) {
                if (!iterator.hasNext()) {
                    return result
                }
                var newSize = (count * 3 + 1) ushr 1
                if (newSize <= count) {
                    if (count >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = Arrays.copyOf(result, newSize)
            } else if (!iterator.hasNext()) {
                // When the caller's array was filled in place, the slot right after the last
                // element is set to null to mark where the elements end.
                if (result === array) {
                    array[count] = null
                    return array
                }
                return Arrays.copyOf(result, count)
            }
            index = count
        }
    }
}
