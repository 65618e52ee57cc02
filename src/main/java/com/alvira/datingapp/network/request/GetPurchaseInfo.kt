/*
 * Requests web payment method data from /shop/getWebPaymentInfo, parsed into MethodsData,
 * optionally for one sku.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.network.response.handler.PurchaseInfoResponseHandler
import com.alvira.datingapp.network.response.model.MethodsData

class GetPurchaseInfo(context: Context, val sku: String) :
    BaseRequest<MethodsData>(context, "GET", "/shop/getWebPaymentInfo", PurchaseInfoResponseHandler()) {

  init {
    // An empty sku adds no sku parameter, so the request goes out without one.
    if (!TextUtils.isEmpty(sku))
      addParam("sku", sku)
  }
}
