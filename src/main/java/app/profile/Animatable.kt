/*
 * Drives a timed slideshow of users for subclasses. start calls the subclass's showNext, which
 * pulls users through takeItems and reschedules itself with postDelayed. stop cancels every
 * pending post and hides the views. The user list is loaded when empty and then cycled, reshuffled
 * each time it runs out.
 */
package app.profile

import android.content.Context
import android.os.Handler
import app.model.User
import app.relations.ProfileListRepository
import app.relations.ResultCallback

abstract class Animatable(context: Context) {
    private val handler = Handler()
    private val items = mutableListOf<User>()
    val context = context
    private var position = 0
    private var stopped = true

    private var loader = ProfileListRepository(context);

    fun start() {
        if (stopped) {
            stopped = false
            showNext()
        }
    }

    fun stop() {
        if (!stopped) {
            stopped = true
            // Passing null clears every queued runnable and message, so no showNext posted by a
            // subclass fires after stopping.
            handler.removeCallbacksAndMessages(null)
            hideContent()
        }
    }

    val isRunning get() = !stopped

    protected abstract fun showNext()

    protected fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    // Reshuffles and retries when the list wraps around, at most 10 times
    protected fun takeItems(maxItems: Int, retry: Int = 0): List<User> {
        val result = mutableListOf<User>()
        // Once stopped, an empty list comes back, which subclasses treat as the cue to hide
        // content. Example: with 5 users, position 4 and maxItems 2, 4 + 2 > 5, so the list is
        // shuffled, position resets to 0, and users 0 and 1 return with position now 2.
        if (!stopped && retry < 10) {
            if (position + maxItems <= items.size) {
                for (i in 0 until maxItems) {
                    result.add(items[position + i])
                }
                position += maxItems
            } else {
                if (items.size >= maxItems) {
                    position = 0
                    items.shuffle()
                    return takeItems(maxItems, retry + 1)
                } else {
                    // When some users are held but fewer than maxItems, loadMoreItems does nothing
                    // and an empty list comes back.
                    loadMoreItems();
                }
            }
        }
        return result
    }

    protected abstract fun hideContent()

    private fun loadMoreItems() {
        if (items.isEmpty()) {

            hideContent()

            // The offset is always 0 here because this path only runs on an empty list. A
            // non-empty result restarts the cycle through showNext; an empty one stops it.
            loader.loadTopUsers(30, items.size, object : ResultCallback<List<User>>() {

                override fun onFirstResult(result: List<User>) {
                    items.addAll(result)
                    if (items.isNotEmpty()) {
                        showNext()
                    } else {
                        stop()
                    }
                }

                override fun onFinish() {
                    stop()
                }
            })
        }
    }

}
