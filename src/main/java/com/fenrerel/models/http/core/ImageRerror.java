/*
 * Static set of URLs recorded by addError and queried by contains; nothing removes entries.
 */
package com.fenrerel.models.http.core;

import java.util.HashSet;
import java.util.Set;

public class ImageRerror {

	private static Set<String> set = new HashSet<String>();
	
	public static void addError(String url){
		set.add(url);
	}
	
	public static boolean contains(String url){
		return set.contains(url);
	}

}
