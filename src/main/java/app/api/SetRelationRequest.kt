package app.api

import android.content.Context
import app.model.UserState
import app.response.parsers.BooleanParser
import yf.h_2
import yf.n_2
import yf.q_2

class SetRelationRequest(
    context: Context,
    items: List<UserState>
) : ApiRequest<Boolean>(
    context = context,
    method = "POST",
    path = "/friendship/setRelation",
    parser = BooleanParser()
) {
    init {
        val array = h_2()
        for (item in items) {
            val obj = n_2()
            obj.t("type", q_2(item.state.backendType))
            obj.t("userId", q_2(item.label))
            obj.u("removeRelations", true)
            array.u(obj)
        }
        addString("relations", array.toString())
    }
}
