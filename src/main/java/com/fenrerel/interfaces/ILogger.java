/*
 * Receives text lines to append to a log.
 */
package com.fenrerel.interfaces;

public interface ILogger {
	 void appendLog(String txt);
}
