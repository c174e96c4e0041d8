// Stand-in for the Baidu search SDK: details of one place (no detail search is made here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
