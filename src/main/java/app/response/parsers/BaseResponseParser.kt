/*
 * Unwraps the backend's JSON envelope and hands its payload to a subclass decoder. parse first
 * starts a background thread for any "p" piggyback updates, then throws BackendError if "e" is
 * present, and otherwise passes d.content to parseData. The piggyback thread writes shop items,
 * view settings and counters while the caller continues, so those writes may land after parse
 * returns.
 */
package app.response.parsers

import android.content.Context
import android.util.Log
import app.state.AppContainer
import com.alvira.datingapp.network.response.BackendError
import app.model.ShopItem
import com.alvira.datingapp.storage.model.ViewSettings
import app.relations.ShopItemRepository
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

abstract class BaseResponseParser<T> {

    protected abstract fun parseData(data: JsonElement): T

    /**
     * Piggybacks are started before the error check, so they are applied even to responses that
     * end in BackendError.
     */
    @Throws(BackendError::class)
    fun parse(context: Context, json: JsonObject): T {
        // Handle piggybacks if present
        if (json.has("p") && !json.get("p").isJsonNull) {
            // A "p" value that is not a JSON object throws IllegalStateException here, before
            // errors or data are read.
            val piggybacks = json.get("p").asJsonObject
            runPiggybacks(context, piggybacks)
        }

        // Handle errors
        if (json.has("e")) {
            // Any "e" key fails the call, even an empty array: {"e":[3,7]} throws
            // BackendError([3,7]), and {"e":[]} throws with an empty list.
            val errors = Gson().fromJson(json.get("e"), Array<Int>::class.java).toList()
            throw BackendError(errors)
        }

        // Extract data
        val data = json.get("d")
        // A missing or non-object "d" throws here; a missing content key passes null to parseData.
        val dataObj = data.asJsonObject.get("content")
        return parseData(dataObj)
    }

    private fun runPiggybacks(context: Context, piggybacks: JsonObject) {
        if (piggybacks.isJsonNull) return

        // Piggybacked updates are applied off the calling thread
        Thread {
            applyPiggybacks(piggybacks, context)
        }.start()
    }

    /**
     * Each field sits in its own try, so one malformed field is logged without blocking the rest;
     * countersChanged makes save run at most once.
     */
    private fun applyPiggybacks(json: JsonObject, context: Context) {

        var countersChanged = false

        try {
            if (json.has("shopItems")) {
                if (json.get("shopItems").isJsonArray) {
                    val typ = object : TypeToken<List<ShopItem>>() {}.type
                    val siRepo = ShopItemRepository(context)
                    val items: List<ShopItem> = Gson().fromJson(json.get("shopItems").asJsonArray, typ)
                    siRepo.replaceItems(items)
                }
            }
        } catch (e: Exception) {
            Log.e("Piggybacking", e.toString())
        }

        val container = AppContainer.get(context)

        try {
            if (json.has("viewSettings")) {
                if (!json.get("viewSettings").isJsonNull) {
                    val viewSettings =
                        Gson().fromJson(
                            json.get("viewSettings").asJsonObject,
                            ViewSettings::class.java
                        )
                    container.setSettings(viewSettings)
                }
            }
        } catch (e: Exception) {
            Log.e("Piggybacking", e.toString())
        }

        try {
            if (json.has("profileVisitors")) {
                if (!json.get("profileVisitors").isJsonNull) {
                    container.counters.setProfileVisitors(json.get("profileVisitors").asInt)
                    // Set only after the setter returns, so a value that fails asInt, such as a
                    // non-numeric string, does not trigger a save.
                    countersChanged = true
                }
            }
        } catch (e: Exception) {
            Log.e("Piggybacking", e.toString())
        }
        try {
            if (json.has("matchMeCount")) {
                if (!json.get("matchMeCount").isJsonNull) {
                    container.counters.setMatchMeCount(json.get("matchMeCount").asInt)
                    countersChanged = true
                }
            }
        } catch (e: Exception) {
            Log.e("Piggybacking", e.toString())
        }
        try {
            if (json.has("newMessageCount")) {
                if (!json.get("newMessageCount").isJsonNull) {
                    container.counters.setNewMessageCount(json.get("newMessageCount").asInt)
                    countersChanged = true
                }
            }
        } catch (e: Exception) {
            Log.e("Piggybacking", e.toString())
        }
        // Example: {"profileVisitors":4,"matchMeCount":null} sets one counter and saves once; a
        // payload with only viewSettings saves nothing.
        if (countersChanged) {
            container.counters.save(context)

        }
    }
}
