package com.alvira.datingapp.utils

import org.json.JSONObject

object JsonMaps {
    // The top-level values of a JSON object as strings by key
    fun toMap(json: JSONObject): Map<String, String> {
        val map = HashMap<String, String>()
        for (key in json.keys()) {
            map[key] = json.get(key).toString()
        }
        return map
    }
}
