package app.events

import app.model.UserState
import app.social.RelationType

/** Relations of [relationType] changed; [user] holds the changed entries. */
class RelationChangedEvent(val relationType: RelationType, val user: List<UserState>)
