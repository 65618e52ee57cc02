package app.api

import android.content.Context
import app.response.parsers.PaymentUrlParser
import com.alvira.datingapp.network.response.model.PaymentUrlResponse

/**
 * Sends a GET to /shop/getWebPaymentURL for a provider and a sku; PaymentUrlParser turns the reply
 * into a PaymentUrlResponse. The constructor's method argument is sent as provider, and the HTTP
 * method stays GET.
 */
class WebPaymentUrlRequest(
    context: Context,
    method: String,
    sku: String
) : RequestExecutor<PaymentUrlResponse>(
    context = context,
    method = "GET",
    path = "/shop/getWebPaymentURL",
    parser = PaymentUrlParser()
) {
    init {
        addString("provider", method)
        addString("sku", sku)
    }
}
