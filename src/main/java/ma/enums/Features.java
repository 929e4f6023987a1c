/*
 * Top-level features, each tied to its lowercase string value.
 */
package ma.enums;

public enum Features {
	CHECKIN("checkin"),
	CHECKOUT("checkout"),
	TELTENO("telteno");

	private final String value;

	Features(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
