/*
 * Relation-state record pairing a `RelationType` with a user snapshot. `Factory.create` fills it
 * from a `User`, and `localId` stays 0 for the caller to assign.
 */
package app.model

import app.social.RelationType
import com.google.gson.annotations.SerializedName

class UserState {
    companion object Factory {
        /**
         * Copies the user's timestamp and id into the record and keeps a reference to the same
         * `User` object rather than a copy.
         */
        fun create(state: RelationType, user: User): UserState {
            val currentState = UserState()

            currentState.state = state
            currentState.timestamp = user.timestamp
            currentState.foreignUserId = user.userId
            currentState.user = user

            return currentState
        }
    }

    var localId = 0L
    var timestamp = 0L
    var foreignUserId = ""
    var state = RelationType.NONE

    @SerializedName("user")
    var user = User()
}
