/*
 * Plain holder for a position's longitude, latitude and address text.
 */
package com.fenrerel.baidumaplib.models.vos;

public class MyLocationInfo{
	public double lng;
	public double lat;
	public String address;
}
