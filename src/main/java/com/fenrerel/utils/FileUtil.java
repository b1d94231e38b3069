/*
 * Deletes a file tree depth-first.
 */
package com.fenrerel.utils;

import java.io.File;

public class FileUtil {

	/** Deletes the folder with everything in it. */
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		// Runs after the children, so a folder is empty when it is deleted. A plain file path
		// deletes just that file.
		file.delete();
	}
}
