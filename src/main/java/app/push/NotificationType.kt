/*
 * Maps each push type to the key the backend sends.
 */
package app.push

enum class NotificationType(val backendKey: String) {
    TICKER("ticker"),
    USER_UPDATE("userUpdate"),
    MATCH("match"),
    GET_LIKE("matchMe"),
    GET_VISIT("profileVisitors"),
    MESSAGE("newChatMessage"),
    DATA_UPDATE("dataUpdate");

    companion object {
        /**
         * Returns the first constant whose backendKey equals the argument, or null for a null or
         * unknown key; for example, matchMe gives GET_LIKE.
         */
        fun fromBackendKey(backendKey: String?) : NotificationType? {
            val matches = NotificationType.values().filter { it.backendKey == backendKey }
            if (matches.isNotEmpty()) {
                return matches[0]
            }
            return null
        }
    }
}
