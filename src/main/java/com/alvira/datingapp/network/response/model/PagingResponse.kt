package com.alvira.datingapp.network.response.model

class PagingResponse<T>(val items: List<T>, val allLoaded: Boolean) {
    fun hasItems(): Boolean {
        return items.isNotEmpty()
    }
}
