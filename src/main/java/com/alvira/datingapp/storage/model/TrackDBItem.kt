/*
 * Stores one analytics event as a Room row whose json column holds a JSON object built by set;
 * ownId starts at 0 so Room assigns the key on insert.
 */
package com.alvira.datingapp.storage.model

import android.text.TextUtils

import androidx.room.Entity
import androidx.room.PrimaryKey

import app.analytics.AnalyticsParam

import org.json.JSONObject

@Entity
class TrackDBItem {
    @PrimaryKey(autoGenerate = true)
    var ownId: Long = 0
    var json: String

    init {
        this.json = ""
    }

    /**
     * Writes ts and eventId first, then each parameter whose key and value are both non-empty; a
     * later parameter with the same key replaces the earlier value.
     */
    operator fun set(eventId: String, args: Array<AnalyticsParam>) {
        val mainJson = JSONObject()
        mainJson.put("ts", System.currentTimeMillis())
        mainJson.put("eventId", eventId)
        for (p in args) {
            if (!TextUtils.isEmpty(p.key) && !TextUtils.isEmpty(p.value)) {
                mainJson.put(p.key, p.value)
            }
        }
        json = mainJson.toString()
    }
}
