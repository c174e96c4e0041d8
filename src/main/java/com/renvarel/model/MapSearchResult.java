/*
 * Holds the name and address of one map search result.
 */
package com.renvarel.model;

public class MapSearchResult {
	
	public String name;
	public String address;

}
