/*
 * Adds += operators on mutable lists that skip a null element or null list instead of adding it.
 */
package com.smartlook.sdk.common.utils.extensions

internal operator fun <E> MutableList<E>.plusAssign(element: E?) {
    if (element == null) return

    add(element)
}

internal operator fun <E> MutableList<E>.plusAssign(list: List<E>?) {
    if (list == null) return

    addAll(list)
}
