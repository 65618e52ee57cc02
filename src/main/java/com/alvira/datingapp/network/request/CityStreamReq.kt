/*
 * GET request for a page of users in a city stream, filtered by city, country and online state and
 * paged with limit and offset.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.User

class CityStreamReq(context: Context, city: String, country: String, online: Boolean, limit: Int, offset: Int) : BaseRequest<List<User>>(context, "GET", "/stream/getCityStream", UserListResponseHandler())
{

    /**
     * Init the values
     */
    init
    {
        // Empty city or country strings are skipped, while the flag and the numbers, zero
        // included, are always sent.
        this.addParam("city", city)
        this.addParam("country", country)
        this.addParam("online", online)
        this.addParam("limit", limit)
        this.addParam("offset", offset)
    }

}
