package app.api

import android.content.Context
import app.response.parsers.BooleanParser
import yf.h_2

class SetFavoriteRequest(
    context: Context,
    userIds: List<String>
) : ApiRequest<Boolean>(
    context = context,
    method = "POST",
    path = "/friendship/setRelationship",
    parser = BooleanParser()
) {
    init {
        val array = h_2()
        for (id in userIds) {
            array.t(id)
        }
        addString("favorite", array.toString())
        addBoolean("remove", true)
    }
}
