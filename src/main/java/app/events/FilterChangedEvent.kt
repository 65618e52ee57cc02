/*
 * Carries the new search filter; FilterActivity's apply path posts it.
 */
package app.events

import app.model.SearchPreferences

class FilterChangedEvent(val filter: SearchPreferences)
