package app.api

import android.content.Context
import app.model.TickerMessage
import app.response.parsers.TickerListParser

/**
 * Sends a parameterless GET to /stream/getTickerBatch; TickerListParser turns the reply into a
 * list of TickerMessage.
 */
class TickerBatchRequest(
    context: Context
) : RequestExecutor<List<TickerMessage>>(
    context = context,
    method = "GET",
    path = "/stream/getTickerBatch",
    parser = TickerListParser()
)
