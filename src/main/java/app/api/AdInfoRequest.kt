/*
 * Sends a parameterless GET to /tracking/getAdInfo and turns the reply into a BonusOffer through
 * BonusOfferParser.
 */
package app.api

import android.content.Context
import app.model.BonusOffer
import app.response.parsers.BonusOfferParser

class AdInfoRequest(
    context: Context
) : RequestExecutor<BonusOffer>(
    context = context,
    method = "GET",
    path = "/tracking/getAdInfo",
    parser = BonusOfferParser()
)
