/*
 * Compresses a string with a best-compression zlib Deflater and returns the compressed bytes as
 * URL-safe Base64 text, with '-' and '_' in place of '+' and '/'.
 */
package com.drarero.android.placeprops.io.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class EncodeUtil {



	public static String encode(String data) throws IOException {

		byte[] dataByteArray = data.getBytes();

		// Compress the bytes
		byte[] outputBuffer = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				dataByteArray.length);

		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(dataByteArray);
		deflater.finish();
		// Because finish() marks the input complete, deflate keeps producing output until
		// finished() is true. Each call fills at most the 1024-byte buffer, so longer output takes
		// several passes.
		while (!deflater.finished()) {
			int count = deflater.deflate(outputBuffer);
			bos.write(outputBuffer, 0, count);

		}
		deflater.end();
		bos.close();

		// Encode the compressed data as URL-safe Base64
		String encodedData = Base64.encodeToString(bos.toByteArray(),
				Base64.URL_SAFE);

		return encodedData;
	}
}
