/*
 * Holds a lazily computed shared Permission set that always resolves to null.
 */
package app.registry

val sharedSets: Lazy<@JvmSuppressWildcards Set<Permission>?> = lazy { null }
