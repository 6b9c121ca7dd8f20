package app.collections

import scope.Scope
import support.ScopeSet

/**
 * Adds [collection] to this one. A [LinkedHashSet] receiver is filled in place, any other
 * receiver is copied into a new [LinkedHashSet] first.
 */
operator fun <T> Collection<T>?.plus(collection: Collection<T>): Collection<T>? {
    // An empty argument returns the receiver unchanged, even when the receiver is null.
    if (collection.isEmpty()) {
        return this
    }

    if (this == null) {
        return collection
    }

    // Only a LinkedHashSet receiver is changed in place, so anyone holding it sees the added
    // elements. Duplicates are dropped in both branches.
    return if (this is LinkedHashSet<T>) {
        addAll(collection)
        this
    } else {
        val result = LinkedHashSet(this)
        result.addAll(collection)
        result
    }
}

/**
 * Collects the scopes that are neither null nor [Scope.ScopeConstants.NONE].
 */
fun nonEmptyScopes(scopes: Iterable<*>): ScopeSet {
    return ScopeSet().apply {
        scopes.forEach {
            // NONE is matched by identity. Any non-Scope element makes the cast throw
            // ClassCastException.
            if (it != null && it !== Scope.ScopeConstants.NONE) {
                add(it as Scope)
            }
        }
    }
}
