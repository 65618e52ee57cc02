package app.api

import android.content.Context
import android.text.TextUtils
import app.response.parsers.MethodsDataParser
import com.alvira.datingapp.network.response.model.MethodsData

/**
 * Sends a GET to /shop/getWebPaymentInfo for an optional sku; MethodsDataParser turns the reply
 * into a MethodsData.
 */
class WebPaymentInfoRequest(
    context: Context,
    private val sku: String
) : RequestExecutor<MethodsData>(
    context = context,
    method = "GET",
    path = "/shop/getWebPaymentInfo",
    parser = MethodsDataParser()
) {
    init {
        // An empty sku leaves the parameter out instead of sending an empty string.
        if (!TextUtils.isEmpty(sku)) {
            addString("sku", sku)
        }
    }
}
