package com.alvira.datingapp.network

/**
 * Holder of the app's live connection to the backend. This build opens no socket (all traffic
 * goes through app.api requests), so the holder only keeps the state that logout resets.
 */
class SocketClient private constructor() {

    var isConnected = false
        private set

    /**
     * Only clears the flag; nothing else is held.
     */
    fun disconnect() {
        isConnected = false
    }

    companion object {
        /**
         * Created on first use and then shared for the rest of the process.
         */
        private var instance: SocketClient? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SocketClient {
            if (instance == null) {
                instance = SocketClient()
            }
            return instance!!
        }
    }
}
