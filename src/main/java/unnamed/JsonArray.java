/*
 * Stores a JSON array as a list of `JsonValue` elements. `parse` splits the text at top-level
 * commas and hands each piece to `parseValue`. `toJsonString` joins the elements' own JSON with
 * commas inside brackets. `parse` treats its input as the text between the outer brackets; if the
 * brackets are included, the whole text counts as one element.
 */
package unnamed;

import java.util.ArrayList;

/**
 * @中文注解 json 数组封装
 */
@SuppressWarnings("rawtypes")
public final class JsonArray extends JsonValue {
	private ArrayList values = new ArrayList();

	protected static JsonArray parse(final String json) {
		JsonArray array = null;
		// Null input gives null; an empty string gives an empty array.
		if (json != null) {
			array = new JsonArray();
			if (!json.equals("")) {
				final int length = json.length();
				int start = -1;
				do {
					// Skips every character below '!', which covers spaces and control characters.
					while (++start < length
							&& json.charAt(start) < '!')
						; // 跳过空白
					int map = 0;
					int bracket = 0;
					int end = start - 1;
					boolean isQuote = false;
					while (++end < length) {
						final char current = json.charAt(end);
						// A backslash skips the following character, so an escaped quote does not
						// toggle `isQuote`.
						if (current == '\\') {
							++end;
							continue;
						}
						if ((current == '{') && (!isQuote)) {
							++map;
							continue;
						}
						if ((current == '}') && (!isQuote)) {
							--map;
							continue;
						}
						if ((current == '[') && (!isQuote)) {
							++bracket;
							continue;
						}
						if ((current == ']') && (!isQuote)) {
							--bracket;
							continue;
						}
						if (current == '"') {
							isQuote = !isQuote;
							continue;
						}
						// A comma ends an element only outside strings and outside nested objects
						// and arrays. Example: 1,{"a":2,"b":3},[4,5] yields three elements.
						if ((current == ',') && (!isQuote) && (map == 0)
								&& (bracket == 0)) {
							break;
						}

					}
					// `end` can pass `length` only when a backslash is the last character. In that
					// case the array is returned without that final piece; otherwise `end` equals
					// `length` and the last piece is parsed.
					if (end > length) {
						// 到末尾认为字符串合格
						return array;
					}
					JsonValue value = parseValue(json.substring(start, end));
					array.add(value);
					// `start` now sits on the comma, and the skip loop's pre-increment steps past
					// it.
					start = end;
				} while (start < length);
			}
		}
		return array;
	}

	/**
	 * @英文注释 获取指定索引的属性值项
	 * @中文注解 获取指定索引的属性值项
	 * @param index 索引
	 * @return 索引所在位置的属性值对象引用
	 */
	public JsonValue get(int index) {
		return (JsonValue) values.get(index);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String toJsonString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		int size = values.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				buffer.append(((JsonValue) values.get(i)).toJsonString()).append(
						',');
			}
			buffer.deleteCharAt(buffer.length() - 1); // 删除尾部的逗号
		}
		return buffer.append(']').toString();
	}

	/**
	 * @英文注释 "add(value)" add a property
	 * @中文注解 添加新属性项
	 * @param value
	 */
	@SuppressWarnings("unchecked")
	public void add(final JsonValue value) {
		values.add(value);
	}

	public int size() {
		return values.size();
	}

	@Override
	public String asString() {
		return toJsonString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public String toString() {
		// Uses the list's own text form, not JSON; `toJsonString` gives the JSON form.
		return String.valueOf(values);
	}
}
