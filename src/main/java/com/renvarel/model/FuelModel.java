/*
 * Row data for FuelScAdapter: month, day, display text and raw value, all stored as strings.
 */
package com.renvarel.model;

public class FuelModel {
	
	public String month;
	
	public String day;
	
	public String value;
	
	public String oriValue;

}
