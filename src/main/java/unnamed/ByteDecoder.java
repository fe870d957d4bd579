/*
 * Inflates a whole gzip byte array in memory in one call, reading it in 4096-byte chunks.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Undoes the gzip compression that requests ask for. Data that is not gzip makes decode throw, and
 * the caller keeps the raw bytes.
 */
public class ByteDecoder {

	public static byte[] decode(byte[] data) throws IOException {
		final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			// The output buffer starts at four times the input size as an estimate.
			// ByteArrayOutputStream grows past it when needed.
			final ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
			final byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
