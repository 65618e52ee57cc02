/*
 * Decodes the response content into a PaymentUrlResponse object by matching JSON keys to its
 * fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.PaymentUrlResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class PaymentUrlParser : BaseResponseParser<PaymentUrlResponse>() {

    override fun parseData(data: JsonElement): PaymentUrlResponse {
        return Gson().fromJson(data, PaymentUrlResponse::class.java)
    }
}
