// Stand-in for the Google Maps SDK value class com.google.android.gms.maps.model.LatLng
// (play-services-maps is not in the build): a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) {
    override fun toString() = "lat/lng: ($latitude,$longitude)"
}
