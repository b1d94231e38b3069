/*
 * Encodes text with QrUtil.createRrCode and decodes the bitmap back with ZXing's QRCodeReader; the
 * text must come back unchanged, non-ASCII characters included.
 */
package com.fenrerel.ecard.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrUtilTest {

	@Test
	public void qrBitmapDecodesBackToItsText() throws Exception {
		String text = "http://example.com/app?下载=1";
		Bitmap bitmap = QrUtil.createRrCode(text);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Rows are copied with stride w into ARGB ints, the layout RGBLuminanceSource reads;
		// HybridBinarizer then turns luminance into black and white for the reader.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals(text, new QRCodeReader().decode(binary).getText());
	}
}
