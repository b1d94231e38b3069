/*
 * Node of the area tree; toString supplies the name that spinners display.
 */
package com.fenrerel.widget.areapickerview;

class AreaData {
	int id;
	String name;
	AreaData[] children;
	
	@Override
	public String toString() {
		return name;
	}
}
