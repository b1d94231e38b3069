/*
 * A plain Serializable value holder, so it can travel as an Intent extra; its public fields are
 * unchecked.
 */
package com.fenrerel.baidumaplib.models.vos;

import java.io.Serializable;

/**
 * The destination of a route search, handed to RoutePlanActivity under "data".
 */
public class RouteSearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String destName;
	public double destlat;
	public double destlng;
}
