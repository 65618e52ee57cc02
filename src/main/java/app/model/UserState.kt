package app.model

import app.social.RelationType
import com.google.gson.annotations.SerializedName as c_2

class UserState {
    companion object Factory {
        fun create(state: RelationType, user: User): UserState {
            val currentState = UserState()

            currentState.state = state
            currentState.endTime = user.timestamp
            currentState.label = user.userId
            currentState.user = user

            return currentState
        }
    }

    var startTime = 0L
    var endTime = 0L
    var label = ""
    var state = RelationType.NONE

    @c_2("user")
    var user = User()
}
