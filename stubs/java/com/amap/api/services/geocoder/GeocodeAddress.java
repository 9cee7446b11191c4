// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeAddress): one forward-geocoding
// answer. The stand-in makes no forward-geocoding requests, so none is ever built.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
}
