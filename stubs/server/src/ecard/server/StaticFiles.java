/*
 * Part of the backend server stand-in (see EcardServer): the site's static files. Images named
 * in data.json's "images" are plain PNGs of one colour each, drawn here; "files" are downloads
 * of the given size; "uploads" are what the app uploaded (head images), kept as base64.
 */
package ecard.server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

class StaticFiles {

	/** The file at path under the site root, or null when there is none. */
	static byte[] get(JSONObject state, String path) {
		JSONObject images = state.optJSONObject("images");
		JSONObject files = state.optJSONObject("files");
		if (images != null && images.has(path)) {
			return png(Color.decode(images.optString(path)));
		}
		if (files != null && files.has(path)) {
			byte[] data = new byte[files.optInt(path)];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (i % 251);
			}
			return data;
		}
		JSONObject uploads = state.optJSONObject("uploads");
		if (uploads != null && uploads.has(path)) {
			return Base64.getDecoder().decode(uploads.optString(path));
		}
		return null;
	}

	private static byte[] png(Color color) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
