/*
 * Builds a multipart/form-data HTTP entity in memory. Each added field or file becomes a
 * pre-encoded byte block in parts, and finish appends the closing delimiter. getContentLength,
 * getContent and writeTo all read that same list, so they agree. Parts must be added before
 * finish, because any block added later would follow the closing boundary.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data body of a photo upload. Text fields and the file part are added, finish()
 * closes the body, and while HttpRequester.post writes it the progress goes to the StateHandler.
 */
public class MultipartForm extends AbstractHttpEntity {
	/**
	 * CRLF separates the delimiter line, the header lines, the blank line and the content, as the
	 * multipart format requires.
	 */
	private static final byte[] CRLF = { '\r', '\n' };
	private final ArrayList<PendingData> parts = new ArrayList<PendingData>();
	private final String boundary;
	private final String charset;
	private StateHandler stateHandler;
	/**
	 * Starts at -1, so the first chunk always reports, even at 0 percent.
	 */
	private int lastProgress = -1;

	private MultipartForm(String charset, Context context) {
		this.charset = charset;
		// Hex of the current time plus a random int makes the boundary unlikely to appear inside
		// the content. It stays fixed for the entity's life.
		this.boundary = "----------" + Long.toHexString(System.currentTimeMillis())
				+ Integer.toHexString((int) (Math.random() * 0x7fffffff));
	}

	public static MultipartForm create(String charset, Context context) {
		return new MultipartForm(charset, context);
	}

	public String getBoundary() {
		return boundary;
	}

	public void setStateHandler(StateHandler stateHandler) {
		this.stateHandler = stateHandler;
	}

	private void addPart(String name, String headers, byte[] content) throws IOException {
		// Each block is the delimiter line, the headers, an empty line, the content and a CRLF.
		// The trailing CRLF puts the next delimiter on its own line.
		final ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 256);
		out.write(("--" + boundary).getBytes(charset));
		out.write(CRLF);
		out.write(headers.getBytes(charset));
		out.write(CRLF);
		out.write(CRLF);
		out.write(content);
		out.write(CRLF);
		final PendingData part = new PendingData(this);
		part.name = name;
		part.data = out.toByteArray();
		parts.add(part);
	}

	public void addField(String name, String value) {
		try {
			// String.valueOf sends a null value as the text null. If an IOException occurs, the
			// field is not added.
			addPart(name, "Content-Disposition: form-data; name=\"" + name + "\"",
					String.valueOf(value).getBytes(charset));
		} catch (IOException ex) {
		}
	}

	/**
	 * Adds a file part; false when there is no data.
	 */
	public boolean addFileData(String name, byte[] data, String fileName, String mimeType) {
		if (data == null) {
			return false;
		}
		try {
			addPart(name, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: " + mimeType, data);
		} catch (IOException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the file at path as a file part named after the file; false when it cannot be read.
	 */
	public boolean addFilePath(String name, String path, String mimeType) {
		final File file = new File(path);
		// The buffer is sized from file.length(). A missing file gives length 0, so
		// FileInputStream then throws and the method returns false.
		final byte[] data = new byte[(int) file.length()];
		try {
			final FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < data.length) {
					final int count = in.read(data, read, data.length - read);
					// An early end of stream means the file held fewer bytes than its reported
					// length.
					if (count < 0) {
						return false;
					}
					read += count;
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			return false;
		}
		return addFileData(name, data, file.getName(), mimeType);
	}

	/**
	 * Closes the body with the last boundary.
	 */
	public void finish() {
		final PendingData part = new PendingData(this);
		try {
			part.data = ("--" + boundary + "--\r\n").getBytes(charset);
		} catch (IOException ex) {
			// getBytes(charset) throws UnsupportedEncodingException for an unknown charset, which
			// lands here and falls back to the platform default encoding.
			part.data = ("--" + boundary + "--\r\n").getBytes();
		}
		parts.add(part);
	}

	/**
	 * Hands the upload's progress in percent to the StateHandler once it is enabled, or always
	 * with force. start is passed on as the handler's flag.
	 */
	public void setProgress(int progress, boolean start, boolean force) {
		// A null handler gets nothing. A disabled handler gets only forced updates.
		if (stateHandler != null && (stateHandler.enabled || force)) {
			stateHandler.setState(progress, start);
		}
	}

	public boolean isRepeatable() {
		return true;
	}

	public long getContentLength() {
		long length = 0;
		for (int i = 0; i < parts.size(); i++) {
			// The length is the sum of the block sizes, so it matches exactly what writeTo and
			// getContent produce.
			length += parts.get(i).data.length;
		}
		return length;
	}

	public InputStream getContent() throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream((int) getContentLength());
		for (int i = 0; i < parts.size(); i++) {
			out.write(parts.get(i).data);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Writes the body in 4 KiB pieces; the bytes written so far count for up to 80 percent.
	 */
	public void writeTo(OutputStream out) throws IOException {
		final long total = getContentLength();
		long written = 0;
		for (int i = 0; i < parts.size(); i++) {
			final byte[] data = parts.get(i).data;
			for (int offset = 0; offset < data.length; offset += 4096) {
				final int count = Math.min(4096, data.length - offset);
				out.write(data, offset, count);
				written += count;
				// For example, with a total of 10000 bytes, the first 4096-byte chunk gives
				// 4096*80/10000 = 32. The division only runs after some bytes have been written,
				// so total is never zero here.
				final int progress = (int) (written * 80 / total);
				if (progress != lastProgress) {
					lastProgress = progress;
					// Only changed values are reported, at most 81 times, with force false.
					// writeTo never reports above 80.
					setProgress(progress, false, false);
				}
			}
		}
		out.flush();
	}

	public boolean isStreaming() {
		return false;
	}
}
