package app.events

import app.model.CoinPackage

/** The current bonus offer changed; null when it ended. */
class CoinPackageEvent(val coinPackage: CoinPackage?) {
    val bonus: CoinPackage? get() = coinPackage
}

typealias BonusEvent = CoinPackageEvent
typealias BonusChangedEvent = CoinPackageEvent
typealias BonusExpiredEvent = CoinPackageEvent
