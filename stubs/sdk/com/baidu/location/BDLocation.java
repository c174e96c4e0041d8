// Stand-in for the Baidu location SDK: one fix, in the coordinate type the option asked for.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	float direction;
	String city;
	String province;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Heading in degrees clockwise from north. */
	public float getDirection() {
		return direction;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
