package app.relations

import android.content.Context
import app.api.RequestExecutor
import app.api.Callback

abstract class BaseRepository(protected val appContext: Context) {

    protected fun <T> directlyResponse(req: RequestExecutor<T>, callback: ResultCallback<T>? = null) {
        req.execute(BaseCallback(callback))
    }

    protected fun <T> send(req: RequestExecutor<T>, callback: ResultCallback<T>? = null) = directlyResponse(req, callback)

    protected fun runInBackground(runnable: Runnable) {
        val thread = Thread(runnable)
        thread.start()
    }

    class BaseCallback<T>(private val callback: ResultCallback<T>?) : Callback<T> {

        override fun onListLoaded(result: T) {
            callback?.dispatchResult(result)
        }

        override fun onException(e: Exception) {
            callback?.dispatchException(e)
        }

        override fun onErrorCodes(errorCodes: List<Int>) {
            callback?.dispatchErrorCodes(errorCodes)
        }
    }

}
