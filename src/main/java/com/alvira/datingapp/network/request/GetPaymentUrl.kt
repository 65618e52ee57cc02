/*
 * Asks /shop/getWebPaymentURL for a web payment URL for one sku and one payment method, parsed
 * into a PaymentUrlResponse.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.PaymentUrlResponseHandler
import com.alvira.datingapp.network.response.model.PaymentUrlResponse

class GetPaymentUrl(context: Context, purchaseMethod: String, sku: String) :
    BaseRequest<PaymentUrlResponse>(context, "GET",
        "/shop/getWebPaymentURL", PaymentUrlResponseHandler()) {

  init {
    // The purchaseMethod argument is sent under the key provider.
    addParam("provider", purchaseMethod)
    addParam("sku", sku)
  }

}
