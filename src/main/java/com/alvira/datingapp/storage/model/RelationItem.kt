/*
 * Pairs another user with a RelationState, a timestamp and that user's id; only user has a
 * SerializedName key.
 */
package com.alvira.datingapp.storage.model

import com.alvira.datingapp.storage.model.enums.RelationState
import com.google.gson.annotations.SerializedName

class RelationItem {
    var ownId: Long = 0
    var timestamp: Long = 0
    var foreignUserId: String = ""
    var state = RelationState.NONE

    @SerializedName("user") var user = User()


    companion object {

        // Copies the user's timestamp and id into the item and keeps the same User reference;
        // ownId stays 0.
        fun fromUser(state: RelationState, user: User): RelationItem {
            val item = RelationItem()
            item.state = state
            item.timestamp = user.timestamp
            item.foreignUserId = user.id
            item.user = user
            return item
        }
    }
}
