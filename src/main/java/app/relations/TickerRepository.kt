/*
 * Fetches a batch of ticker messages with one request and passes the outcome straight to the
 * caller's callback.
 */
package app.relations

import android.content.Context
import app.api.TickerBatchRequest
import app.model.TickerMessage

class TickerRepository(context: Context) : BaseRepository(context) {

    fun loadTickers(callback: ResultCallback<List<TickerMessage>>) {
        val request = TickerBatchRequest(appContext)
        directlyResponse(request, callback)
    }

}
