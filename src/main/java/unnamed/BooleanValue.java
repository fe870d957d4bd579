/*
 * Wraps one boolean as a JSON value; parseBoolean accepts "true" or "false" in any letter case,
 * and asString and toString both give the stored flag as text.
 */
package unnamed;

public final class BooleanValue extends JsonValue {
	private boolean value;
	
	protected static BooleanValue parseBoolean(String value) {
		value = value.toLowerCase();
		if (value.equals("true")) {
			return new BooleanValue(true);
		} else if (value.equals("false")) {
			return new BooleanValue(false);
		}
		// Any other text is printed to standard error and yields null, so callers must check the
		// result.
		System.err.println("Boolean cast error!\n" + value);
		return null;
	}

	public BooleanValue() {
		value = false;
	}
	
	public BooleanValue(boolean value) {
		this.value = value;
	}

	@Override
	public String asString() {
		return String.valueOf(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	
}
