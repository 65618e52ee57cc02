package app.relations

import android.content.Context
import app.api.TickerBatchRequest
import app.model.TickerMessage

class FilterRepository(context: Context) : BaseRepository(context) {

    fun loadRecords(callback: ResultCallback<List<TickerMessage>>) {
        val request = TickerBatchRequest(appContext)
        directlyResponse(request, callback)
    }

}
