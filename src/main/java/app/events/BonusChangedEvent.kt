package app.events

import app.model.CoinPackage

/** The current bonus offer changed; null when it ended. */
class BonusChangedEvent(val bonus: CoinPackage?)
