/*
 * Keeps one text per user ID in its own preference file, using the ID itself as the key, so an
 * empty text and a missing entry behave the same.
 */
package app.state

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

class ChatAppState(context: Context) {
    companion object {
        private var instance: ChatAppState? = null
        fun getInstance(context: Context): ChatAppState {
            if (instance == null) {
                instance = ChatAppState(context)
            }
            return instance!!
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("ChatAppState", Context.MODE_PRIVATE)

    fun getMessage(userId: String): String = prefs.getString(userId, "")!!

    fun setMessage(userId: String, message: String) {
        prefs.edit().apply {
            // An empty text removes the key instead of storing it, so getMessage falls back to its
            // empty default.
            if (TextUtils.isEmpty(message)) remove(userId) else putString(userId, message)
            apply()
        }
    }
}
