/*
 * Reports a coin purchase to /shop/purchaseCoinsError, copies each value it sends straight from
 * the given Purchase, and parses the reply with CoinResponseHandler.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.CoinResponseHandler
import com.alvira.datingapp.network.response.model.PurchaseCoinsResponse
import com.alvira.datingapp.storage.model.Purchase

class PurchaseCoinsErrReq(context: Context, purchase: Purchase) :
  BaseRequest<PurchaseCoinsResponse>(
      context, "POST", "/shop/purchaseCoinsError", CoinResponseHandler()) {

  init {
    // These keys and values match PurchaseCoinsReq exactly and only the path differs, so keep the
    // two in step when Purchase fields or keys change.
    addParam("paymentType", purchase.paymentMethod)
    addParam("sku", purchase.sku)
    addParam("transactionId", purchase.transactionId)
    addParam("purchaseData", purchase.data)
    addParam("purchaseSignature", purchase.signature)
    addParam("purchasePrice", purchase.price)
    addParam("purchaseCurrency", purchase.currency)
    addParam("state", purchase.state)
    addParam("amountEur", true)
  }
}
