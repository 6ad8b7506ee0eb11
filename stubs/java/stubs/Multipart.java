/*
 * Splits a multipart/form-data body into text fields and file bytes. A repeated name keeps only
 * its last part, although the format allows several parts with one name, and parts without a name
 * are dropped.
 */
package stubs;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A hand-made multipart/form-data reader: text fields as UTF-8, file parts as bytes. */
final class Multipart {
	final Map<String, String> fields = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();

	Multipart(String contentType, byte[] body) {
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.strip();
			if (p.regionMatches(true, 0, "boundary=", 0, 9))
				boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next)
				break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the boundary
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null)
					files.put(name, data);
				else
					fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.regionMatches(true, 0, "Content-Disposition:", 0, 20))
				continue;
			for (String p : line.split(";")) {
				p = p.strip();
				if (p.startsWith(key + "=")) {
					String v = p.substring(key.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
