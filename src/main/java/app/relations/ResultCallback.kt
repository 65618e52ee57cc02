/*
 * Routes results, error codes and exceptions into hooks that subclasses override. Every result
 * reaches onAnyResult first and then exactly one of onFirstResult or onNextResult.
 */
package app.relations

import android.os.Handler
import android.os.Looper

// When immediate is true, results are delivered on the calling thread; otherwise they are posted to the main thread.
open class ResultCallback<in T>(private val immediate: Boolean = false) {

    /**
     * Cleared by the first delivered result. In posted mode it flips inside the posted block, so
     * first and next follow posting order.
     */
    private var firstResult = true

    open fun onFinish() {
    }

    open fun onErrorCodes(codes: List<Int>) {
    }

    /**
     * An override that does not call super skips onLoaded and onUpdate.
     */
    open fun onAnyResult(result: T) {
        onLoaded(result)
        onUpdate(result)
    }

    // Each result, under the names some callers override
    open fun onLoaded(result: T) {
    }

    open fun onUpdate(result: T) {
    }

    open fun onException(e: Exception?) {
    }

    open fun onFirstResult(result: T) {
    }

    open fun onNextResult(result: T) {
    }

    /**
     * Errors call onFinish before the specific handler, while dispatchResult never calls onFinish.
     */
    fun dispatchErrorCodes(codes: List<Int>) {
        if (immediate) {
            onFinish()
            onErrorCodes(codes)
        } else {
            Handler(Looper.getMainLooper()).post {
                onFinish()
                onErrorCodes(codes)
            }
        }
    }

    fun dispatchResult(result: T) {
        if (immediate) {
            onAnyResult(result)
            if (firstResult) {
                firstResult = false
                onFirstResult(result)
            } else {
                onNextResult(result)
            }
        } else {
            Handler(Looper.getMainLooper()).post {
                onAnyResult(result)
                if (firstResult) {
                    firstResult = false
                    onFirstResult(result)
                } else {
                    onNextResult(result)
                }
            }
        }
    }

    /**
     * Exceptions leave firstResult untouched, so a later result still counts as the first.
     */
    fun dispatchException(e: Exception?) {
        if (immediate) {
            onFinish()
            onException(e)
        } else {
            Handler(Looper.getMainLooper()).post {
                onFinish()
                onException(e)
            }
        }
    }
}
