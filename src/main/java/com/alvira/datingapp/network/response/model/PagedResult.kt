/*
 * One page of items with an allLoaded flag; hasItems is false for an empty page.
 */
package com.alvira.datingapp.network.response.model

class PagedResult<T>(val items: List<T>, val allLoaded: Boolean) {
    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }
}
