/*
 * Holds a nearby item's name and an int img value.
 */
package com.renvarel.model;

public class Nearby {
	
	public String name;
	public int img;

}
