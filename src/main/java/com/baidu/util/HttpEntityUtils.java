/*
 * Reads an HTTP response body into a String, decompressing it when the entity's content encoding
 * mentions gzip. IOExceptions go through sneakyThrow, so they leave these methods unchecked and
 * callers need no throws clause.
 */
package com.baidu.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HttpEntityUtils {

	public static String readString(HttpEntity httpEntity) {
		// A null entity gives null here, whereas readGzipString throws IllegalArgumentException.
		if (httpEntity == null) {
			return null;
		}
		if (isGzipEncoded(httpEntity)) {
			return readGzipString(httpEntity);
		}
		try {
			// Decodes with the entity's declared charset, or HttpClient's default when none is
			// given.
			return EntityUtils.toString(httpEntity);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static String readGzipString(HttpEntity httpEntity) {
		try {
			if (httpEntity == null) {
				throw new IllegalArgumentException(
						"HTTP entity may not be null");
			}

			GZIPInputStream gzipInputStream = new GZIPInputStream(httpEntity
					.getContent());
			StringWriter out = new StringWriter();
			char[] buffer = new char[1024];
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						gzipInputStream, "UTF-8"));
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// Closing in finally releases the stream even when a read fails.
				gzipInputStream.close();
			}
			return out.toString();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static boolean isGzipEncoded(HttpEntity httpEntity) {
		if (httpEntity == null) {
			return false;
		}
		Header header = httpEntity.getContentEncoding();
		if (header == null) {
			return false;
		}
		String contentEncoding = header.getValue();
		if (contentEncoding == null) {
			return false;
		}
		// Substring match, so an encoding such as "x-gzip" also counts.
		return contentEncoding.contains("gzip");
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts the checked
		// exception; the method never returns, and its return type lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
