// Stand-in for the Baidu search SDK: the point of an address (no forward geocoding is made here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
