package unnamed;

/**
 * 代表JSON中不带引号的数字，保存的内容为字符串
 */
public final class StringNumber extends JsonValue {
	/**
	 * Holds the text as given, with no parsing. A new instance holds "0".
	 */
	private String value = "0";

	public StringNumber() {
	}

	public StringNumber(long num) {
		value = String.valueOf(num);
	}

	@Override
	public String asString() {
		return String.valueOf(this.value);
	}
	
	public String getValue(){
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	/**
	 * data is stored without parsing. A null argument makes getValue return null, while toString
	 * and asString return "null".
	 */
	protected static StringNumber fromString(String data) {
		StringNumber result = new StringNumber();
		try {
			result.value = data;
		} catch (NumberFormatException ex) {
			System.err.println("Number cast error!\n" + data);
		}
		return result;
	}
}
