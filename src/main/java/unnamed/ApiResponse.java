/*
 * Parses and builds flat JSON objects by hand. parse splits the text into key/value pairs; quoted
 * values become unescaped strings and the rest go to JsonValue.parseValue. build writes the pairs
 * back with escaping, in the LinkedHashMap's order. A repeated key keeps its first position but
 * takes its last value. The getters convert on read and return null or 0, rather than throwing,
 * for keys that are missing or of the wrong type.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object: the API's replies and the client_info built for requests. Quoted values are kept
 * as text, the others as the JsonValue that JsonValue.parseValue gives.
 */
public class ApiResponse extends JsonValue {
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Parses the members of an object, the text between its braces. Members are split at commas
	 * outside quotes, braces and brackets, like JsonArray.parse.
	 */
	static ApiResponse parse(final String json) {
		final ApiResponse object = new ApiResponse();
		final int length = json.length();
		int start = 0;
		// Each pass reads one member, from start up to the next top-level comma or the end of the
		// text.
		while (start < length) {
			int map = 0;
			int bracket = 0;
			int colon = -1;
			boolean isQuote = false;
			int end = start;
			for (; end < length; end++) {
				final char current = json.charAt(end);
				// A backslash skips the next character, so an escaped quote does not end a string.
				if (current == '\\') {
					++end;
				} else if (current == '"') {
					isQuote = !isQuote;
				} else if (isQuote) {
					continue;
				} else if (current == '{') {
					++map;
				} else if (current == '}') {
					--map;
				} else if (current == '[') {
					++bracket;
				} else if (current == ']') {
					--bracket;
				} else if (current == ':' && colon < 0 && map == 0 && bracket == 0) {
					colon = end;
				} else if (current == ',' && map == 0 && bracket == 0) {
					break;
				}
			}
			// A member with no colon, or with an empty key (colon equal to start), is dropped. So
			// is the empty text after a trailing comma.
			if (colon > start) {
				final String key = unquote(json.substring(start, colon).trim());
				// end can reach length plus one when the text ends in a backslash, so it is capped
				// for substring.
				final String value = json.substring(colon + 1, Math.min(end, length)).trim();
				// For example, the member "name":"x" stores the string x under name, while
				// "size":12 stores parseValue("12").
				if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
					object.values.put(key, unquote(value));
				} else {
					object.values.put(key, parseValue(value));
				}
			}
			start = end + 1;
		}
		return object;
	}

	/**
	 * Drops the quotes of a JSON string and undoes its escapes.
	 */
	private static String unquote(String text) {
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		final StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char current = text.charAt(i);
			// A lone backslash at the end is kept as it is. An escape that is not listed, such as
			// a slash or a quote, yields the character after the backslash.
			if (current == '\\' && i + 1 < text.length()) {
				current = text.charAt(++i);
				switch (current) {
				case 'b':
					current = '\b';
					break;
				case 'f':
					current = '\f';
					break;
				case 'n':
					current = '\n';
					break;
				case 'r':
					current = '\r';
					break;
				case 't':
					current = '\t';
					break;
				case 'u':
					// The four hex digits after u give the character; for example, 0041 gives A.
					// With too few characters left, the u itself is kept. Non-hex digits make
					// Integer.parseInt throw NumberFormatException out of parse.
					if (i + 4 < text.length()) {
						current = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
						i += 4;
					}
					break;
				}
			}
			buffer.append(current);
		}
		return buffer.toString();
	}

	private static void appendQuoted(StringBuffer buffer, String text) {
		buffer.append('"');
		for (int i = 0; i < text.length(); i++) {
			final char current = text.charAt(i);
			// Quotes and backslashes get a backslash in front. Other characters below space become
			// a backslash, u and four hex digits; a newline, for example, is written with 000a.
			if (current == '"' || current == '\\') {
				buffer.append('\\').append(current);
			} else if (current < ' ') {
				buffer.append(String.format("\\u%04x", (int) current));
			} else {
				buffer.append(current);
			}
		}
		buffer.append('"');
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, int value) {
		// Numbers are wrapped in StringNumber, so build writes them through toJsonString instead
		// of quoting them as text.
		values.put(key, new StringNumber(value));
	}

	public void clear() {
		values.clear();
	}

	/**
	 * Compact JSON text of the object; keys whose value is null are left out.
	 */
	public String build() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append('{');
		for (Iterator<Map.Entry<String, Object>> it = values.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<String, Object> entry = it.next();
			final Object value = entry.getValue();
			// A key put with a null value stays in the map but is left out of the text.
			if (value == null) {
				continue;
			}
			// Any length beyond the opening brace means a member is already written, so every
			// member except the first gets a comma in front.
			if (buffer.length() > 1) {
				buffer.append(',');
			}
			appendQuoted(buffer, entry.getKey());
			buffer.append(':');
			if (value instanceof JsonValue) {
				buffer.append(((JsonValue) value).toJsonString());
			} else {
				appendQuoted(buffer, (String) value);
			}
		}
		return buffer.append('}').toString();
	}

	@Override
	public String asString() {
		return build();
	}

	@Override
	public String toJsonString() {
		return build();
	}

	/**
	 * The value as text: a quoted value as it was, any other as its JSON text; null when absent.
	 */
	public String getString(String key) {
		final Object value = values.get(key);
		// A nested ApiResponse gives its build() text here.
		if (value instanceof JsonValue) {
			return ((JsonValue) value).asString();
		}
		return (String) value;
	}

	/**
	 * The value as a whole number; 0 when absent or not a number.
	 */
	public long getLong(String key) {
		final String text = getString(key);
		if (text == null) {
			return 0;
		}
		try {
			// Quoted numbers such as "42" parse as well, because quoted values are kept as text. A
			// quoted "1.5" gives 0.
			return Long.parseLong(text.trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public JsonArray getJsonArray(String key) {
		final Object value = values.get(key);
		// Type-checked, so a key that holds text or a number gives null instead of a
		// ClassCastException.
		return (value instanceof JsonArray) ? (JsonArray) value : null;
	}

	public ApiResponse getObject(String key) {
		final Object value = values.get(key);
		return (value instanceof ApiResponse) ? (ApiResponse) value : null;
	}

	@Override
	public String toString() {
		return build();
	}
}
