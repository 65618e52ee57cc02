package app.api

import android.content.Context
import android.text.TextUtils
import app.response.parsers.PurchaseInfoParser
import com.alvira.datingapp.network.response.model.MethodsData

class WebPaymentInfoRequest(
    context: Context,
    private val sku: String
) : ApiRequest<MethodsData>(
    context = context,
    method = "GET",
    path = "/shop/getWebPaymentInfo",
    parser = PurchaseInfoParser()
) {
    init {
        if (!TextUtils.isEmpty(sku)) {
            addString("sku", sku)
        }
    }
}
