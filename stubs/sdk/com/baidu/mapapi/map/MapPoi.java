// Stand-in for the Baidu map SDK: a place of the base map (the stand-in map draws none).
package com.baidu.mapapi.map;

public class MapPoi {
}
