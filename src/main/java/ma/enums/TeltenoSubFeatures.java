/*
 * Telteno sub-features; the single constant maps to "multiday_pass".
 */
package ma.enums;

public enum TeltenoSubFeatures {
	MULTIDAY_PASS("multiday_pass");

	private final String value;

	TeltenoSubFeatures(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
