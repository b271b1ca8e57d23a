package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One POST to the backend: its form or multipart fields, and the files of a multipart body.
 */
public class Request {

	/** A file part of a multipart body. */
	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final String path;

	public final Map<String, String> params = new HashMap<String, String>();

	public final Map<String, Upload> files = new HashMap<String, Upload>();

	private Request(String path) {
		this.path = path;
	}

	static Request read(String path, String contentType, byte[] body) {
		Request request = new Request(path);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			request.readMultipart(contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), body);
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return request;
	}

	private void readMultipart(String boundary, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				files.put(name, new Upload(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), bytes));
			} else {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** The field's value, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The field as a whole number; missing or not a number gives the default. */
	public int intParam(String name, int defaultValue) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The field, or a failure with the given message when it is missing or empty. */
	public String required(String name, String message) throws Failure {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Failure("0", message);
		}
		return value.trim();
	}
}
