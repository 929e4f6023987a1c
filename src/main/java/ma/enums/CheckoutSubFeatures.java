/*
 * Checkout sub-features, each tied to the exact string value used for matching.
 */
package ma.enums;

public enum CheckoutSubFeatures {
	APPROVAL_WORKFLOW_FEATURE("approval_status"),
	VISITOR_RATING("rating");

	private final String value;

	CheckoutSubFeatures(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
