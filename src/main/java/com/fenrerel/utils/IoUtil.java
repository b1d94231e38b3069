/*
 * Reads and writes whole files as byte arrays, turning I/O failures into null or false instead of
 * exceptions.
 */
package com.fenrerel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class IoUtil {

	/** The file's bytes, or null when it can't be read. */
	public static byte[] readBytes(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes data to file, creating its folder; false when the write fails. */
	public static boolean writeToFile(byte[] data, File file) {
		File dir = file.getParentFile();
		if (dir != null) {
			// If mkdirs fails, the FileOutputStream below fails as well, and the method returns
			// false.
			dir.mkdirs();
		}
		// try-with-resources closes the stream on both the success and the failure path.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
