package com.fenrerel.utils;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes the folder and all it holds.
	 */
	public static void delFolder(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
