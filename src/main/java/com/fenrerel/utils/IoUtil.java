package com.fenrerel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class IoUtil {

	/**
	 * @return the file's bytes, or null when it can't be read
	 */
	public static byte[] readBytes(File file) {
		try {
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes data over the file, making its folder first.
	 */
	public static boolean writeToFile(byte[] data, File file) {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
