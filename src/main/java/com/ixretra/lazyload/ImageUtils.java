/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks; neither stream
 * is flushed or closed.
 */
package com.ixretra.lazyload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	public static void CopyStream(InputStream inputStream,
			OutputStream outputStream) throws IllegalArgumentException,
			IOException {
		if (inputStream == null)
			throw new IllegalArgumentException("The input stream cannot be null");
		if (outputStream == null)
			throw new IllegalArgumentException(
					"The output stream cannot be null");
		int bytesread;
		byte[] buffer = new byte[1024];

		// Only bytesread bytes are written, because the last read may fill just part of the
		// buffer.
		while ((bytesread = inputStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, bytesread);
		}
	}
}
