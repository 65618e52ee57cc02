/*
 * Wraps a push message's string map and gives typed getters over it. The constructor copies every
 * entry into params and adds aliases: type to pushType, pushTrackingId to trackingId and
 * pushGroupTrackingId to groupTrackingId. It also copies itemId to userId and body to text, but
 * only when the input lacks those keys. Getters return an empty string for missing text values,
 * and they resolve enums from the stored names.
 */
package app.push

import app.dialogs.PushConfig
import app.navigation.Screen

class NotificationData(paramsInp: Map<String, String>) {

    private val params: HashMap<String, String> = HashMap()

    init {
        for (key in paramsInp.keys) {
            // The !! cannot fail here, because key comes from paramsInp.keys and the map's values
            // are non-null.
            params[key] = paramsInp[key]!!

            // some values are also stored under a second key
            if (key == "itemId" && !paramsInp.containsKey("userId")) {
                params["userId"] = paramsInp[key]!!
            }
            if (key == "type") {
                params["pushType"] = paramsInp[key]!!
            }

            if (key == "pushTrackingId") {
                params["trackingId"] = paramsInp[key]!!
            }
            if (key  == "pushGroupTrackingId") {
                params["groupTrackingId"] = paramsInp[key]!!
            }

            if  (key == "body"  && !paramsInp.containsKey("text")) {
                params["text"] = paramsInp[key]!!
            }
        }
    }

    fun getBackendKeyOrDefault() : String {
        return getType()?.backendKey ?: "default"
    }

    fun getImage(): String {
        return params["image"] ?: ""
    }

    /**
     * PushNotifier uses this as the notification id, so a new visit push replaces the shown visit
     * push, and likewise for likes. For example, type profileVisitors resolves to GET_VISIT and
     * gives 1.
     */
    val displayType: Int
        get() {
            val type = getType()
            when (type) {
                NotificationType.GET_VISIT -> {
                    return 1
                }
                NotificationType.GET_LIKE -> {
                    return 2
                }
                else -> {
                    return PushConfig.defaultDisplayType
                }
            }
        }

    fun getParams(): HashMap<String, String> {
        return params
    }

    fun getTarget(): Screen? {
        return Screen.fromName(params["target"])
    }

    fun getText(): String {
        return params["text"] ?: ""
    }

    fun getTitle(): String {
        return params["title"] ?: ""
    }

    fun getTrackingId() : String {
        return params["trackingId"] ?: ""
    }

    fun getGroupTrackingId() : String {
        return params["groupTrackingId"] ?: ""

    }

    fun getType(): NotificationType? {
        return NotificationType.fromBackendKey(params["type"])
    }

    fun getUserId(): String {
        return params["userId"] ?: ""
    }
}
