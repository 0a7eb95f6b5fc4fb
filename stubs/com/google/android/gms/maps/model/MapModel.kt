// Stand-in for play-services-maps' model classes (com.google.android.gms.maps.model; the maps renderer draws only
// through Google Play services, absent here): a point, a camera position and the marker a tap hands to its onClick.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float) {
    companion object {
        @JvmStatic
        fun fromLatLngZoom(target: LatLng, zoom: Float) = CameraPosition(target, zoom)
    }
}

class Marker(val position: LatLng, val title: String?)
