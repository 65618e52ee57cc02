/*
 * POST request that clears a counter of the given type, optionally narrowed to a single id.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler
import app.counter.CounterType

class ClearCounterReq(context: Context,
                      type:    CounterType,
                      id:      String? = null) : BaseRequest<Boolean>(context, "POST", "/user/clearCounter", BooleanResponseHandler())
{

    /**
     * Init the values
     */
    init
    {
        this.addParam("type", type.backendKey)
        // An empty id passes this check but is then skipped by addParam.
        if (id != null)
        {
            this.addParam("id", id)
        }
    }
}
