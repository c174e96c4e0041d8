/*
 * Plain holder of an int img, a name and a status that starts at 0.
 */
package com.renvarel.model;

public class CarStatus {
	
	public int img;
	public int status = 0;
	public String name;
	
}
