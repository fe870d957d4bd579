/*
 * Abstract root of a small JSON model. parseValue chooses a subclass parser from the trimmed
 * text's first and last characters, and hands objects and arrays over without their outer
 * brackets.
 */
package unnamed;

/**
 * Base of the JSON values: JsonArray, ApiResponse (objects), BooleanValue, NullValue and
 * StringNumber (any other token, kept as its text).
 */
public abstract class JsonValue {

	/**
	 * The value's own text, for example "true", "null" or "12".
	 */
	public abstract String asString();

	/**
	 * Compact JSON text of the value. The leaves print their text as is.
	 */
	public String toJsonString() {
		return asString();
	}

	/**
	 * Parses one JSON value. Text in braces gives an ApiResponse, in brackets a JsonArray, true or
	 * false a BooleanValue; anything else is kept as given by a StringNumber.
	 */
	public static JsonValue parseValue(String json) {
		// Null input gives null, not a value object.
		if (json == null) {
			return null;
		}
		json = json.trim();
		if (json.startsWith("{") && json.endsWith("}")) {
			return ApiResponse.parse(json.substring(1, json.length() - 1));
		}
		if (json.startsWith("[") && json.endsWith("]")) {
			return JsonArray.parse(json.substring(1, json.length() - 1));
		}
		// Case is ignored, so "TRUE" also becomes a BooleanValue.
		if (json.equalsIgnoreCase("true") || json.equalsIgnoreCase("false")) {
			return BooleanValue.parseBoolean(json);
		}
		// Numbers, quoted strings and the word null all reach this branch; no further check is
		// made here.
		return StringNumber.fromString(json);
	}
}
