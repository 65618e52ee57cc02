/*
 * Implements the common response path: handleResponse applies any "p" piggyback object, throws
 * BackendError when an "e" code array is present, and otherwise hands d.content to the subclass's
 * deserializeData. Piggybacked shop items, view settings and counters are stored on a separate
 * thread. Each of those sections has its own try/catch, so one bad section is logged without
 * stopping the rest.
 */
package com.alvira.datingapp.network.response.handler

import android.content.Context
import android.util.Log

import com.alvira.datingapp.network.response.BackendError
import com.alvira.datingapp.storage.model.ViewSettings
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import d3.Storage

import a3.ShopItemStore

import com.alvira.datingapp.storage.model.ShopItem

abstract class ResponseHandler<T> {

    /**
     * Deserialize backend data to [T]
     */
    protected abstract fun deserializeData(data: JsonElement): T

    /**
     * Handles backend response data
     *
     * @throws BackendError if there is an error in the response
     *
     * @return the deserialized data
     */
    @Throws(BackendError::class)
    fun handleResponse(context: Context, json: JsonObject): T {
        // check if piggybacking is defined
        if (json.has("p") && !json.get("p").isJsonNull) {
            val piggy = json.get("p").asJsonObject
            // Piggyback data is handled before the error check, so it is applied even when the
            // response carries an error.
            processPiggybacking(context, piggy)
        }

        // check if error is defined
        if (json.has("e")) {
            // The error value must be an array of integers; for example, "e":[401] throws
            // BackendError with codes [401], and even an empty array throws.
            val err = Gson().fromJson(
                json.get("e"),
                Array<Int>::class.java
            ).toList()
            throw BackendError(err)
        }

        // This is reached only when there is no "e" key, and subclasses see just the content
        // element of "d".
        val data = json.get("d").asJsonObject.get("content")

        return deserializeData(data)
    }

    private fun processPiggybacking(context: Context, json: JsonObject) {
        if (!json.isJsonNull) {
            // The storage writes run on a new thread that is started and never joined, so the
            // caller gets its result without waiting for them.
            val t = Thread(Runnable {
                // check for shopItems
                try {
                    if (json.has("shopItems") && json.get("shopItems").isJsonArray) {
                        val type = object : TypeToken<List<ShopItem>>() {}.type
                        val shopItemStore = ShopItemStore(context)
                        val shopItems: List<ShopItem> = Gson().fromJson(json.get("shopItems").asJsonArray, type)
                        shopItemStore.saveShopItems(shopItems)
                    }
                } catch (e: Exception) {
                    Log.e("Piggybacking", e.toString())
                }


                // Unlike the sections around it, this storage lookup has no try/catch.
                val storage = Storage.getInstance(context)

                // check for viewSettings
                try {
                    // A viewSettings value that is not a JSON object throws inside the try and is
                    // only logged.
                    if (json.has("viewSettings") && !json.get("viewSettings").isJsonNull) {
                        val vs = Gson().fromJson(
                            json.get("viewSettings").asJsonObject,
                            ViewSettings::class.java
                        )
                        storage.saveViewSettings(vs)
                    }
                } catch (e: Exception) {
                    Log.e("Piggybacking", e.toString())
                }

                // check for counters
                var refresh = false
                // Each counter that is present and non-null is stored and sets refresh; for
                // example, {"matchMeCount":2} stores 2 and causes one refresh.
                try {
                    if (json.has("profileVisitors") && !json.get("profileVisitors").isJsonNull) {
                        storage.counters.setProfileVisitors(json.get("profileVisitors").asInt)
                        refresh = true
                    }
                } catch (e: Exception) {
                    Log.e("Piggybacking", e.toString())
                }
                try {
                    if (json.has("matchMeCount") && !json.get("matchMeCount").isJsonNull) {
                        storage.counters.setMatchMeCount(json.get("matchMeCount").asInt)
                        refresh = true
                    }
                } catch (e: Exception) {
                    Log.e("Piggybacking", e.toString())
                }
                try {
                    // new message count
                    if (json.has("newMessageCount") && !json.get("newMessageCount").isJsonNull) {
                        storage.counters.setNewMessageCount(json.get("newMessageCount").asInt)
                        refresh = true
                    }
                } catch (e: Exception) {
                    Log.e("Piggybacking", e.toString())
                }

                // Counters are refreshed once, after all three are checked, and only if at least
                // one was written.
                if (refresh) {
                    storage.counters.refresh(context)
                }
            })

            t.start()
        }
    }
}
