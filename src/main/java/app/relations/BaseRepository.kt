/*
 * Base for repositories: holds the app context, sends a request whose success, failure and error
 * codes go straight to a ResultCallback, and runs work on a new thread.
 */
package app.relations

import android.content.Context
import app.api.RequestExecutor
import app.api.Callback

abstract class BaseRepository(protected val appContext: Context) {

    protected fun <T> directlyResponse(req: RequestExecutor<T>, callback: ResultCallback<T>? = null) {
        req.execute(BaseCallback(callback))
    }

    protected fun <T> send(req: RequestExecutor<T>, callback: ResultCallback<T>? = null) = directlyResponse(req, callback)

    /**
     * Each call starts its own thread, and nothing waits for it.
     */
    protected fun runInBackground(runnable: Runnable) {
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * With a null callback, every outcome is dropped.
     */
    class BaseCallback<T>(private val callback: ResultCallback<T>?) : Callback<T> {

        override fun onSuccess(result: T) {
            callback?.dispatchResult(result)
        }

        override fun onFailure(e: Exception) {
            callback?.dispatchException(e)
        }

        override fun onError(errorCodes: List<Int>) {
            callback?.dispatchErrorCodes(errorCodes)
        }
    }

}
